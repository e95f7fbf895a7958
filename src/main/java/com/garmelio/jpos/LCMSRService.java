/*
 * Implements a JavaPOS magnetic stripe reader service: card swipes arrive as scan codes through
 * OnReceiveKeyData and OnReceiveKBdata on PS/2 and USB ports, or as bytes read from a serial port.
 * Both paths fill trackDataBuffer until an end-of-swipe marker calls saveMsrDataEvent, which
 * filters tracks by TracksToRead, checks sentinels and queues one data record or one error event.
 * open resolves the port type, sets up the hook and starts two worker threads: one polls the port
 * while enabled, the other drains both queues into JavaPOS callbacks. Delivering a record copies
 * it into the properties the getters return. Calls go open, claim, enable; close undoes them in
 * reverse before stopping the threads and freeing the hook.
 */
package com.garmelio.jpos;

import java.util.LinkedList;

import jpos.JposConst;
import jpos.JposException;
import jpos.MSRConst;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;
import jpos.services.MSRService19;

public class LCMSRService
    extends MSRDeviceService
    implements MSRService19, MSRConst, LCMSRConst, JposConst, LCKBKeyEvent {

    /**
     * Failure result of openSerialPort and closeSerialPort; claim treats any result of zero or
     * below as a failed attempt.
     */
    private static final int ERROR = -1;


    /**
     * When the instance is collected with kb set, the hook is freed with id 0, whereas close
     * passes MSR_HOOK or MSR_USB_HOOK.
     */
    public void finalize() {
        if (this.kb != null) {
            this.kb.lcfreeKbHook(0);
        }
    }

    /**
     * The base call runs first, so if it throws, the hook state is not changed. Serial ports have
     * nothing to toggle here; the worker threads just idle while deviceEnabled is false.
     */
    public void setDeviceEnabled(boolean deviceEnableds) throws JposException {
        int[] tmp = new int[1];
        int KBExtFlag = 0;
        super.setDeviceEnabled(deviceEnableds);
        //0: PS/2, 1: USB
        if ( (this.m_nPortType == PORT_TYPE_PS2) ||
            (this.m_nPortType == PORT_TYPE_USB)) {
            if (deviceEnableds) {
                //开始读键盘
                this.kb.lchookFunction(HOOK_FUNC_ENABLED, tmp, KBExtFlag);
            }
            else {
                //停止读键盘
                this.kb.lchookFunction(HOOK_FUNC_DISABLED, tmp, KBExtFlag);
            }
        }
    }

    /**
     * Both queues are created here, so the getters and clearInput can lock them even before open.
     */
    public LCMSRService() {
        m_msrDataList = new LinkedList();
        m_msrErrorList = new LinkedList();

        if (this.kb != null) {
            this.kb.addEventListener(this);
        }
    }

    //PortName: PS/2 -> 0, USB -> 1, COM1..COM4 -> 2..5
    private int getPortNameIndex(String logicalName) {
        // Reads PortName from the JavaPOS registry entry for this logical name. Matching is exact
        // and case-sensitive, so a missing value, "usb" or "COM5" all fall back to PS/2.
        String portName = (String) JposServiceLoader.getManager().getEntryRegistry()
            .getJposEntry(logicalName).getPropertyValue("PortName");
        if (portName == null) {
            return PORT_TYPE_PS2;
        }
        if (portName.equals("USB")) {
            return PORT_TYPE_USB;
        }
        if (portName.equals("PS/2")) {
            return PORT_TYPE_PS2;
        }
        if (portName.equals("COM1")) {
            return PORT_TYPE_SERIAL1;
        }
        if (portName.equals("COM2")) {
            return PORT_TYPE_SERIAL2;
        }
        if (portName.equals("COM3")) {
            return PORT_TYPE_SERIAL3;
        }
        if (portName.equals("COM4")) {
            return PORT_TYPE_SERIAL4;
        }
        return PORT_TYPE_PS2;
    }

    public int getDataCount() throws JposException {
        // Locks the same list that saveMsrDataEvent adds to and the event thread removes from.
        synchronized (m_msrDataList) {
            return m_msrDataList.size();
        }
    }

    public boolean getCapISO() {
        return m_bCapISO;
    }
    public boolean getCapJISOne() {
        return m_bCapJISOne;
    }
    public boolean getCapJISTwo() {
        return m_bCapJISTwo;
    }
    public boolean getCapTransmitSentinels() {
        return m_bCapTransmitSentinels;
    }
    public String getAccountNumber() {
        return m_sAccountNumber;
    }
    public boolean getDecodeData() {
        return m_bDecodeData;
    }
    /**
     * Turning decoding off also turns parsing off, and turning parsing on turns decoding on, so
     * ParseDecodeData is never true while DecodeData is false. The mutual calls end after one
     * step: setDecodeData(false) calls setParseDecodeData(false), which makes no call back.
     */
    public void setDecodeData(boolean bDecodeData) {
        m_bDecodeData = bDecodeData;
        if (! m_bDecodeData) {
            setParseDecodeData(false);
        }
    }
    public int getErrorReportingType() {
        return m_nErrorReportingType;
    }
    public void setErrorReportingType(int nErrorReportingType) {
        m_nErrorReportingType = nErrorReportingType;
    }
    public String getExpirationDate() {
        return m_sExpirationDate;
    }
    public String getFirstName() {
        return m_sFirstName;
    }
    public String getMiddleInitial() {
        return m_sMiddleInitial;
    }
    public boolean getParseDecodeData() {
        return m_bParseDecodeData;
    }
    /**
     * The reverse of setDecodeData: setParseDecodeData(true) calls setDecodeData(true), which does
     * not call back because it only reacts to false.
     */
    public void setParseDecodeData(boolean bParseDecodeData) {
        m_bParseDecodeData = bParseDecodeData;
        if (m_bParseDecodeData) {
            setDecodeData(true);
        }
    }
    public String getServiceCode() {
        return m_sServiceCode;
    }
    public String getSuffix() {
        return m_sSuffix;
    }
    public String getSurname() {
        return m_sSurname;
    }
    public String getTitle() {
        return m_sTitle;
    }
    /**
     * Track getters convert the string set by the last delivered data event with the platform
     * default charset. After open these are empty strings, so they return zero-length arrays until
     * a record is delivered.
     */
    public byte[] getTrack1Data() {
        return m_sTrack1Data.getBytes();
    }
    public byte[] getTrack1DiscretionaryData() {
        return m_sTrack1DiscretionaryData.getBytes();
    }
    public byte[] getTrack2Data() {
        return m_sTrack2Data.getBytes();
    }
    public byte[] getTrack2DiscretionaryData() {
        return m_sTrack2DiscretionaryData.getBytes();
    }
    public byte[] getTrack3Data() {
        return m_sTrack3Data.getBytes();
    }
    public byte[] getTrack4Data() {
        return m_sTrack4Data.getBytes();
    }
    public int getTracksToRead() {
        return m_nTracksToRead;
    }
    /**
     * The value is not checked. A value that matches none of the MSR_TR_* cases in
     * canReadTrackNData turns every swipe into an error card, because saveMsrDataEvent then sees
     * no readable track.
     */
    public void setTracksToRead(int nTracksToRead) {
        m_nTracksToRead = nTracksToRead;
    }
    public boolean getTransmitSentinels() {
        return m_bTransmitSentinels;
    }
    public void setTransmitSentinels(boolean bTransmitSentinels) {
        m_bTransmitSentinels = bTransmitSentinels;
    }


    /**
     * The port type is resolved first because the hook setup below and the later claim, release
     * and close all branch on it. The serial branches are empty; a serial port is only opened by
     * claim.
     */
    public void open(String logicalName, EventCallbacks cb) throws JposException {

        m_nPortType = getPortNameIndex(logicalName);
        if (m_nPortType == PORT_TYPE_PS2) { //PS/2
            if (kb == null) {
                kb = new LCKBPS2();
                kb.addEventListener(this);
            }
            // The same hook id is used for initialising, installing, reading in readKeyboardThread
            // and freeing in close.
            kb.lcinitialDLL(MSR_HOOK);
            kb.lcinstallKbHook(MSR_HOOK);
        }
        else if (m_nPortType == PORT_TYPE_USB) { //USB
            if (kb == null) {
                kb = new LCKBPS2();
                kb.addEventListener(this);
            }
            kb.lcinitialDLL(MSR_USB_HOOK);
            kb.lcinstallKbHook(MSR_USB_HOOK);
            // A USB open frees the hook and fails with JPOS_E_FAILURE unless the hook reports
            // status 1. The base open is then never reached.
            int nStatue = kb.lchookFunction(DETECT_USB_MSR, null, 0);
            if (nStatue != 1) {
                kb.lcfreeKbHook(MSR_USB_HOOK);
                throw new JposException(JPOS_E_FAILURE, "The device don't exist.");
            }
        }
        else if (m_nPortType == PORT_TYPE_SERIAL1) {

        }
        else if (m_nPortType == PORT_TYPE_SERIAL2) {

        }
        else if (m_nPortType == PORT_TYPE_SERIAL3) {

        }
        else if (m_nPortType == PORT_TYPE_SERIAL4) {

        }

        // The base open runs only after the hook is ready, so a failed USB detection leaves the
        // service unopened.
        super.open(logicalName, cb);

        m_logicalName = logicalName;
        // Every open resets the properties to their defaults, so settings from an earlier session
        // do not carry over.
        initAllVariableAfterOpen();

        // close clears the run flag and drops both threads, so each open starts them again. Both
        // idle while the device is disabled.
        m_bRunThread = true;
        //开始读键盘
        if (readThread == null) {
            readThread = new readKeyboardThread(this);
            readThread.start();
        }
        //开始读事件
        if (eventThread == null) {
            eventThread = new keyboardEventThread(this);
            eventThread.start();
        }
    }

    /**
     * Disable and release run before the base close, so the hook and the serial port are let go
     * while the service is still open.
     */
    public void close() throws JposException {
        if (deviceEnabled) {
            setDeviceEnabled(false);
        }

        if (claimed) {
            release();
        }

        super.close();

        //停止读键盘，事件
        m_bRunThread = false;
        // Both threads are waited for and dropped, so neither reads the freed hook and a reopen
        // starts new ones.
        try {
            // m_bRunThread is volatile, so both loops see the cleared flag on their next check and
            // return. The event thread fires the callbacks, so a close from inside a data or error
            // handler runs on that thread, and joining it would wait on itself forever.
            readThread.join();
            if (eventThread != Thread.currentThread()) { // close may come from a data event
                eventThread.join();
            }
        }
        catch (InterruptedException ex) {
        }
        // Cleared so that the next open sees null and starts fresh threads.
        readThread = null;
        eventThread = null;

        // Every port type other than PS/2, serial ones included, frees MSR_USB_HOOK.
        if (this.m_nPortType == PORT_TYPE_PS2) {
            if (kb != null) {
                kb.lcfreeKbHook(MSR_HOOK);
            }
        }
        else {
            if (kb != null) {
                kb.lcfreeKbHook(MSR_USB_HOOK);
            }
        }


    }
    /**
     * Maps a serial port type to its COM name and opens it through LogicUSB, created on first use.
     * An existing connection is closed first, so repeated claim attempts do not stack open ports.
     * Returns 1 only when openUSB returned 1; PS/2, USB or any other type returns ERROR without
     * opening anything.
     */
    public int openSerialPort(int USBType) {
        String USBPortName = "";
        if (this.m_serialUSB == null) {
            this.m_serialUSB = new LogicUSB();
        }
        else {
            this.m_serialUSB.closeUSB();
        }
        switch (USBType) {
            case PORT_TYPE_SERIAL1: {
                USBPortName = "COM1";
                break;
            }
            case PORT_TYPE_SERIAL2: {
                USBPortName = "COM2";
                break;
            }
            case PORT_TYPE_SERIAL3: {
                USBPortName = "COM3";
                break;
            }
            case PORT_TYPE_SERIAL4: {
                USBPortName = "COM4";
                break;
            }
            default: {
                return ERROR;
            }
        }

        int iStatue = this.m_serialUSB.openUSB(USBPortName);
        if (iStatue != 1) {
            return ERROR;
        }

        return 1;

    }
    /**
     * Returns ERROR if no serial connection was ever created; otherwise closes it and keeps the
     * object for the next openSerialPort.
     */
    public int closeSerialPort() {
        if (this.m_serialUSB == null) {
            return ERROR;
        }
        this.m_serialUSB.closeUSB();

        return 1;

    }
    /**
     * timeout 0 makes one attempt; a positive timeout makes one attempt, waits up to that many
     * milliseconds and tries once more; JPOS_FOREVER retries once a second until it succeeds; any
     * other negative value is JPOS_E_ILLEGAL. For example, claim(500) on a busy device tries,
     * waits about 500 ms, tries again and then throws JPOS_E_TIMEOUT.
     */
    public void claim(int timeout) throws JposException {

        int[] tmp = new int[1];
        int KBExtFlag = 0;
        int nStatue = 0;
        // Checked before any hardware call, so a second claim does not repeat the hook or port
        // request.
        if (super.claimed == true) {
            throw new JposException(JposConst.JPOS_E_CLAIMED, "The device has already claimed.");
        }

        if (this.m_nPortType == PORT_TYPE_PS2 ||
            this.m_nPortType == PORT_TYPE_USB) {
            if (timeout == 0) {
                if (kb != null) {
                    nStatue = kb.lchookFunction(HOOK_FUNC_CLAIM, tmp, KBExtFlag);
                }
                if (nStatue == 0) {
                    throw new JposException(JposConst.JPOS_E_TIMEOUT, "The device can not be claimed.");
                }
            }
            else if (timeout > 0) {
                if (kb != null) {
                    nStatue = kb.lchookFunction(HOOK_FUNC_CLAIM, tmp, KBExtFlag);
                }
                if (nStatue == 0) {
                    timeWait(timeout);
                    if (kb.lchookFunction(HOOK_FUNC_CLAIM, tmp, KBExtFlag) == 0) {
                        throw new JposException(JposConst.JPOS_E_TIMEOUT, "The device can not be claimed.");
                    }
                }
            }
            else if (timeout == JPOS_FOREVER) {
                // The one-second wait follows every call, the successful one included, so a claim
                // with JPOS_FOREVER takes at least about one second.
                while (nStatue == 0) {
                    if (kb != null) {
                        nStatue = kb.lchookFunction(HOOK_FUNC_CLAIM, tmp, KBExtFlag);
                    }
                    timeWait(1000);
                }
            }
            else {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device can not be claimed.");
            }

            // The base claim is reached only after the hook has accepted the claim.
            super.claim(timeout);
        }
        else {
            if (timeout == 0) {
                if (openSerialPort(this.m_nPortType) <= 0) {
                    throw new JposException(JposConst.JPOS_E_TIMEOUT, "The device can not be claimed.");
                }
            }
            else if (timeout > 0) {
                if (openSerialPort(this.m_nPortType) <= 0) {
                    timeWait(timeout);
                    if (openSerialPort(this.m_nPortType) <= 0) {
                        throw new JposException(JposConst.JPOS_E_TIMEOUT, "The device can not be claimed.");
                    }
                }
            }
            else if (timeout == JPOS_FOREVER) {
                // nStatue starts at 0, so this loop calls openSerialPort at least once. Each call
                // closes and reopens the port.
                while (nStatue <= 0) {
                    nStatue = openSerialPort(this.m_nPortType);
                    timeWait(1000);
                }
            }
            else {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device can not be claimed.");
            }

            super.claim(timeout);
        }
    }
    /**
     * Disabling first stops the read loop before the hook is released or the serial port is
     * closed.
     */
    public void release() throws JposException {

        int[] tmp = new int[1];
        int KBExtFlag = 0;

        if (this.deviceEnabled) {
            setDeviceEnabled(false);
        }

        if (this.m_nPortType == PORT_TYPE_PS2 ||
            this.m_nPortType == PORT_TYPE_USB) {
            if (kb != null) {
                kb.lchookFunction( HOOK_FUNC_RELEASE, tmp, KBExtFlag);
            }
        }
        else {
            closeSerialPort();
        }
        super.release();
    }
    /**
     * The internal and external levels only set checkHealthText and do not touch the device. While
     * m_dlgCheckHealth is set, swipes are shown on the dialog instead of being queued. Levels
     * other than the three handled leave the text unchanged.
     */
    public void checkHealth(int nLevel) throws JposException {
        switch (nLevel) {
            case JPOS_CH_INTERNAL:
                checkHealthText = "Internal HCheck: Successful";
                break;
            case JPOS_CH_EXTERNAL:
                checkHealthText = "External HCheck: Not Responding";
                break;
            case JPOS_CH_INTERACTIVE:
                if (m_dlgCheckHealth == null) {
                    m_dlgCheckHealth = new dlgMsrCheckHealth();
                }
                try {
                    m_dlgCheckHealth.show();
                }
                catch (Exception ex) {
                }
                // Clearing the field after show returns sends later swipes back to the data queue.
                m_dlgCheckHealth = null;
                checkHealthText = "Interactive HCheck: Complete";

                break;
        }

    }
    /**
     * Each list is locked on its own. The event thread peeks and removes under the same locks, so
     * a record cleared between its peek and its remove is removed only once.
     */
    public void clearInput() throws JposException {
        synchronized (m_msrDataList) {
            m_msrDataList.clear();
        }
        synchronized (m_msrErrorList) {
            m_msrErrorList.clear();
        }
    }

    /**
     * Every command is rejected with JPOS_E_ILLEGAL through errorMsg.
     */
    public void directIO(int command, int[] pData, Object pString) throws
        JposException {
        throw errorMsg("The device can't suport this DirectIO command.");
    }



    //使用其他自定义JPOS函数，即非接口函数
    private int parseMsrData(LCMSRData msrData) {
        // Copies the parsed card fields from the record into the properties. The result is always
        // 1 and no caller reads it.
        m_sAccountNumber = msrData.getAccountNumber();
        m_sExpirationDate = msrData.getExpirationDate();
        m_sFirstName = msrData.getFirstName();
        m_sMiddleInitial = msrData.getMiddleInitial();
        m_sServiceCode = msrData.getServiceCode();
        m_sSuffix = msrData.getSuffix();
        m_sSurname = msrData.getSurname();
        m_sTitle = msrData.getTitle();
        m_sTrack1DiscretionaryData = msrData.getTrack1DiscretionaryData();
        m_sTrack2DiscretionaryData = msrData.getTrack2DiscretionaryData();
        return 1;
    }
    /**
     * TransmitSentinels decides whether the start and end sentinels stay in the decoded track
     * text.
     */
    private int setDecodedMsrData(LCMSRData msrData) {
        if (m_bTransmitSentinels) {
            m_sTrack1Data = msrData.getTrack1Data(true);
            m_sTrack2Data = msrData.getTrack2Data(true);
            m_sTrack3Data = msrData.getTrack3Data(true);
            m_sTrack4Data = msrData.getTrack4Data(true);
        }
        else {
            m_sTrack1Data = msrData.getTrack1Data(false);
            m_sTrack2Data = msrData.getTrack2Data(false);
            m_sTrack3Data = msrData.getTrack3Data(false);
            m_sTrack4Data = msrData.getTrack4Data(false);
        }

        return 1;
    }
    /**
     * The raw byte arrays become Strings in the platform default charset; the track getters turn
     * them back into bytes the same way.
     */
    private int setRawMsrData(LCMSRData msrData) {
        if (m_bTransmitSentinels) {
            m_sTrack1Data = new String(msrData.getTrack1RawData(true));
            m_sTrack2Data = new String(msrData.getTrack2RawData(true));
            m_sTrack3Data = new String(msrData.getTrack3RawData(true));
            m_sTrack4Data = new String(msrData.getTrack4RawData(true));
        }
        else {
            m_sTrack1Data = new String(msrData.getTrack1RawData(false));
            m_sTrack2Data = new String(msrData.getTrack2RawData(false));
            m_sTrack3Data = new String(msrData.getTrack3RawData(false));
            m_sTrack4Data = new String(msrData.getTrack4RawData(false));
        }
        return 1;
    }
    /**
     * Runs before every delivery, so a card delivered with ParseDecodeData off does not show the
     * previous card's account number or name.
     */
    private void resetAllParseData() {
        m_sAccountNumber = "";
        m_sExpirationDate = "";
        m_sFirstName = "";
        m_sMiddleInitial = "";
        m_sServiceCode = "";
        m_sSuffix = "";
        m_sSurname = "";
        m_sTitle = "";
        m_sTrack1DiscretionaryData = "";
        m_sTrack2DiscretionaryData = "";
    }
    /**
     * True for each TracksToRead combination that includes track 1. With the default MSR_TR_1_2_3
     * from initAllVariableAfterOpen, tracks 1 to 3 are taken and track 4 is dropped even when its
     * header was seen.
     */
    private boolean canReadTrack1Data() {
        switch (m_nTracksToRead) {
            case MSR_TR_1:
            case MSR_TR_1_2:
            case MSR_TR_1_3:
            case MSR_TR_1_2_3:
            case MSR_TR_1_4:
            case MSR_TR_1_2_4:
            case MSR_TR_1_3_4:
            case MSR_TR_1_2_3_4:  {
                return true;
            }
        }
        return false;

    }
    private boolean canReadTrack2Data() {
        switch (m_nTracksToRead) {
            case MSR_TR_2:
            case MSR_TR_1_2:
            case MSR_TR_2_3:
            case MSR_TR_1_2_3:
            case MSR_TR_2_4:
            case MSR_TR_1_2_4:
            case MSR_TR_2_3_4:
            case MSR_TR_1_2_3_4:  {
                return true;
            }
        }
        return false;
    }
    private boolean canReadTrack3Data() {
        switch (m_nTracksToRead) {
            case MSR_TR_3:
            case MSR_TR_1_3:
            case MSR_TR_2_3:
            case MSR_TR_1_2_3:
            case MSR_TR_3_4:
            case MSR_TR_1_3_4:
            case MSR_TR_2_3_4:
            case MSR_TR_1_2_3_4:  {
                return true;
            }
        }
        return false;
    }
    private boolean canReadTrack4Data() {
        switch (m_nTracksToRead) {
            case MSR_TR_4:
            case MSR_TR_1_4:
            case MSR_TR_2_4:
            case MSR_TR_1_2_4:
            case MSR_TR_3_4:
            case MSR_TR_1_3_4:
            case MSR_TR_2_3_4:
            case MSR_TR_1_2_3_4:  {
                return true;
            }
        }
        return false;
    }

    /**
     * Order matters: track properties first, then every parsed field is cleared, then refilled
     * only if parsing is on. The result is always 1.
     */
    private int setNewMsrData(LCMSRData msrData) {
        if (m_bDecodeData) {
            setDecodedMsrData(msrData);
        }
        else {
            setRawMsrData(msrData);
        }
        resetAllParseData();
        if (m_bParseDecodeData) {
            parseMsrData(msrData);
        }
        return 1;
    }
    /**
     * An error event needs a queued error and events not frozen, plus either DataEventEnabled or
     * an open health-check dialog. Posting an error does not clear DataEventEnabled, so queued
     * errors keep draining. The list size is read without its lock; postErrorEvent copes with the
     * list having emptied since.
     */
    private boolean canSendErrorEvent() {
        try {
            if ( (this.getDataEventEnabled() == true)
                && (this.getFreezeEvents() == false) &&
                (this.m_msrErrorList.size() > 0)
                ) {
                return true;
            }
            else if ( (this.m_msrErrorList.size() > 0) &&
                     (this.getFreezeEvents() == false) &&
                     (this.m_dlgCheckHealth != null)) {
                return true;
            }
            else {
                return false;
            }
        }
        catch (JposException ex2) {
            return false;
        }
    }
    /**
     * Same gates as canSendErrorEvent but on the data queue. A JposException from any property
     * getter counts as "cannot send".
     */
    private boolean canSendEvent() {
        try {
            if ( (this.getDataEventEnabled() == true)
                && (this.getFreezeEvents() == false)
                && (this.getDataCount() > 0)
                ) {
                return true;
            }
            else if ( (this.getDataCount() > 0) &&
                     (this.getFreezeEvents() == false) &&
                     (this.m_dlgCheckHealth != null)) {
                return true;
            }
            else {
                return false;
            }
        }
        catch (JposException ex2) {
            return false;
        }
    }
    private int postErrorEvent() {
        // canSendErrorEvent has seen an event queued, though clearInput may have dropped it since.
        // The event is removed only after the callback returns, and then just that event.
        ErrorEvent errEvent;
        synchronized (m_msrErrorList) {
            errEvent = (ErrorEvent) m_msrErrorList.peek();
        }
        if (errEvent != null) {
            super.eventCallbacks.fireErrorEvent(errEvent);
            synchronized (m_msrErrorList) {
                m_msrErrorList.remove(errEvent);
            }
        }
        return 1;
    }

    /**
     * Only MSR_EVENT_DATA records are acted on, with result 0; the other types fall through with
     * result 1 and no effect. With the health-check dialog showing, the record is only displayed:
     * no DataEvent is fired and the properties stay unchanged. Auto-disable follows in either
     * case.
     */
    private int postDataEvent(LCMSRData msrData) {

        if (msrData.getEventType() == MSR_EVENT_DATA) {
            if (m_dlgCheckHealth != null && m_dlgCheckHealth.isShowing() == true) {
                this.showMsrOnDlg(msrData);
            }
            else {
                setNewMsrData(msrData);
                int nStatus = msrData.getTrackStatus();
                DataEvent dataEvent = new DataEvent(this, nStatus);

                //disable subsequent data events
                super.dataEventEnabled = false;
                // DataEventEnabled is cleared before the callback, so an application that
                // re-enables it inside its handler keeps that setting; clearing it afterwards
                // would undo the re-enable.
                super.eventCallbacks.fireDataEvent(dataEvent);
            }
            if (autoDisable) {
                try {
                    setDeviceEnabled(false);
                }
                catch (jpos.JposException ex1) {
                }
            }
            return 0;
        }
        else if (msrData.getEventType() == MSR_EVENT_DIRECTIO) {

        }
        else if (msrData.getEventType() == MSR_EVENT_ERROR) {

        }
        else if (msrData.getEventType() == MSR_EVENT_STATUS) {

        }

        return 1;
    }

    /**
     * Clears only the data queue; queued error events stay.
     */
    private void clearQueue() {
        synchronized (m_msrDataList) {
            m_msrDataList.clear();
        }
    }
    private JposException errorMsg(String msg) {
        return new JposException(JPOS_E_ILLEGAL, msg);
    }
    /**
     * synchronized so that wait owns this object's monitor. The call returns after timeOut
     * milliseconds or when woken or interrupted; any exception is swallowed, so an interrupt just
     * ends the wait early. Callers pass a positive value, so wait(0), which waits with no time
     * limit, is never reached here.
     */
    private synchronized void timeWait(int timeOut) {
        try {
            this.wait(timeOut);
        }
        catch (InterruptedException ex) {
        }
        catch (java.lang.IllegalArgumentException ex1) {
        }
        catch (java.lang.IllegalMonitorStateException ex2) {
        }
    }
    /**
     * Defaults for each open: decoding and parsing on, MSR_ERT_CARD error reporting, tracks 1 to
     * 3, sentinels stripped, events not frozen.
     */
    private void initAllVariableAfterOpen() {
        this.freezeEvents = false;
        m_bCapISO = true;
        m_bCapJISOne = true;
        m_bCapJISTwo = true;
        m_bCapTransmitSentinels = true;
        m_sAccountNumber = new String("");
        m_bDecodeData = true;
        m_nErrorReportingType = MSR_ERT_CARD;
        m_sExpirationDate = new String("");
        m_sFirstName = new String("");
        m_sMiddleInitial = new String("");
        m_bParseDecodeData = true;
        m_sServiceCode = new String("");
        m_sSuffix = new String("");
        m_sSurname = new String("");
        m_sTitle = new String("");
        m_sTrack1Data = new String("");
        m_sTrack1DiscretionaryData = new String("");
        m_sTrack2Data = new String("");
        m_sTrack2DiscretionaryData = new String("");
        m_sTrack3Data = new String("");
        m_sTrack4Data = new String("");
        m_nTracksToRead = MSR_TR_1_2_3;
        m_bTransmitSentinels = false;

    }

    /**
     * Codes below 89 are looked up in ScanAsciiTable, column 1 with Shift held and column 0
     * without; other codes are cast straight to a byte. The caller masks with 0x7F, so the code is
     * always between 0 and 127.
     */
    private byte getAsciiCode(int nVK_Code, boolean bIsShift) {
        byte ascCode;
        if (nVK_Code < 89) {
            if (bIsShift) {
                ascCode = ScanAsciiTable[nVK_Code][1];
            }
            else {
                ascCode = ScanAsciiTable[nVK_Code][0];
            }
        }
        else {
            ascCode = (byte) nVK_Code;
        }

        return ascCode;

    }

    /**
     * Applies the same decoded-or-raw and sentinel choice as setNewMsrData but writes only to the
     * dialog, never to the properties.
     */
    public void showMsrOnDlg(LCMSRData msrdata) {
        String track1Data, track2Data, track3Data, track4Data;
        if (m_bDecodeData) {
            track1Data = msrdata.getTrack1Data(m_bTransmitSentinels);
            track2Data = msrdata.getTrack2Data(m_bTransmitSentinels);
            track3Data = msrdata.getTrack3Data(m_bTransmitSentinels);
            track4Data = msrdata.getTrack4Data(m_bTransmitSentinels);
        }
        else {
            track1Data = new String(msrdata.getTrack1RawData(
                m_bTransmitSentinels));
            track2Data = new String(msrdata.getTrack2RawData(
                m_bTransmitSentinels));
            track3Data = new String(msrdata.getTrack3RawData(
                m_bTransmitSentinels));
            track4Data = new String(msrdata.getTrack4RawData(
                m_bTransmitSentinels));
        }
        m_dlgCheckHealth.showTrackData(track1Data, track2Data, track3Data,
                                       track4Data);
    }

    /**
     * Packs the four per-track codes one byte each, track 1 lowest: track1Error 2 and track2Error
     * 1 give 2 + (1 << 8) = 258. With MSR_ERT_CARD the packed value is dropped and the event
     * carries JPOS_E_FAILURE; otherwise it carries JPOS_E_EXTENDED with the packed value. The
     * event is only queued; the event thread fires it.
     */
    public int createErrorCardEvent(int nErrorLocus, byte track1Error,
                                    byte track2Error,
                                    byte track3Error, byte track4Error) {
        //one byte per track
        int extErrorCode = (track1Error & 0xFF) + ((track2Error & 0xFF) << 8) +
            ((track3Error & 0xFF) << 16) + ((track4Error & 0xFF) << 24);
        int errCode;

        if (m_nErrorReportingType == MSR_ERT_CARD) {
            extErrorCode = 0;
            errCode = JPOS_E_FAILURE;
        }
        else {
            errCode = JPOS_E_EXTENDED;
        }

        ErrorEvent errEvent = new ErrorEvent(this, errCode, extErrorCode,
                                             nErrorLocus, JPOS_ER_CLEAR);
        synchronized (m_msrErrorList) {
            this.m_msrErrorList.add(errEvent);
        }
        return 1;
    }
    /**
     * Empty data returns JPOS_E_FAILURE. The start sentinel is checked before the end one, so data
     * wrong at both ends reports JPOS_EMSR_START. For example "%B12?" gives 0, "B12?" gives
     * JPOS_EMSR_START and "%B12" gives JPOS_EMSR_END.
     */
    public int checkTrack1Data(String track1Data) {

        if (track1Data.equals("")) {
            return JPOS_E_FAILURE;
        }
        char firstByte = track1Data.charAt(0);
        char lastByte = track1Data.charAt(track1Data.length() - 1);

        if (firstByte != '%') {
            return JPOS_EMSR_START;
        }
        if (lastByte != '?') {
            return JPOS_EMSR_END;
        }
        return 0;
    }
    /**
     * Same checks as checkTrack1Data, but the start sentinel must be ';'. For example ";123?"
     * gives 0 and "123?" gives JPOS_EMSR_START.
     */
    public int checkTrack2Data(String track2Data) {
        if (track2Data.equals("")) {
            return JPOS_E_FAILURE;
        }
        char firstByte = track2Data.charAt(0);
        char lastByte = track2Data.charAt(track2Data.length() - 1);
        if (firstByte != ';') {
            return JPOS_EMSR_START;
        }
        if (lastByte != '?') {
            return JPOS_EMSR_END;
        }
        return 0;
    }
    /**
     * Uses the same ';' start and '?' end rules as track 2.
     */
    public int checkTrack3Data(String track3Data) {
        if (track3Data.equals("")) {
            return JPOS_E_FAILURE;
        }
        char firstByte = track3Data.charAt(0);
        char lastByte = track3Data.charAt(track3Data.length() - 1);
        if (firstByte != ';') {
            return JPOS_EMSR_START;
        }
        if (lastByte != '?') {
            return JPOS_EMSR_END;
        }
        return 0;
    }
    /**
     * Track 4 data is accepted as is, even when empty.
     */
    public int checkTrack4Data(String track4Data) {
        return 0;
    }
    /**
     * Called once per swipe from the keyboard or serial path. A track is taken only if
     * TracksToRead allows it and its header was seen during the swipe, and each taken track is
     * then checked. The result is either one queued record or one queued error event, unless the
     * health-check dialog is open.
     */
    public void saveMsrDataEvent() {
        LCMSRData msrdata = new LCMSRData();

        boolean canReadTrack1, canReadTrack2, canReadTrack3, canReadTrack4;
        boolean bErrorCard = false;
        byte track1Error = 0;
        byte track2Error = 0;
        byte track3Error = 0;
        byte track4Error = 0;

        if (this.canReadTrack1Data()) {
            canReadTrack1 = m_trackBuffer.getTrackFlags(1);
        }
        else {
            canReadTrack1 = false;
        }

        if (this.canReadTrack2Data()) {
            canReadTrack2 = m_trackBuffer.getTrackFlags(2);
        }
        else {
            canReadTrack2 = false;
        }

        if (this.canReadTrack3Data()) {
            canReadTrack3 = m_trackBuffer.getTrackFlags(3);
        }
        else {
            canReadTrack3 = false;
        }

        if (this.canReadTrack4Data()) {
            canReadTrack4 = m_trackBuffer.getTrackFlags(4);
        }
        else {
            canReadTrack4 = false;
        }

        if (canReadTrack1) {
            int nStatus = checkTrack1Data(m_trackBuffer.getTrackData(1));
            if (nStatus != 0) {
                bErrorCard = true;
                // The check result is cast to a byte, and createErrorCardEvent packs that byte for
                // this track.
                track1Error = (byte) nStatus;
                msrdata.setTrackData(1, "");
            }
            else {
                msrdata.setTrackData(1, m_trackBuffer.getTrackData(1));
            }
        }
        else {
            msrdata.setTrackData(1, "");
        }

        if (canReadTrack2) {
            int nStatus = checkTrack2Data(m_trackBuffer.getTrackData(2));
            if (nStatus != 0) {
                bErrorCard = true;
                track2Error = (byte) nStatus;
                msrdata.setTrackData(2, "");
            }
            else {
                msrdata.setTrackData(2, m_trackBuffer.getTrackData(2));
            }
        }
        else {
            msrdata.setTrackData(2, "");
        }

        if (canReadTrack3) {
            int nStatus = checkTrack3Data(m_trackBuffer.getTrackData(3));
            if (nStatus != 0) {
                bErrorCard = true;
                track3Error = (byte) nStatus;
                msrdata.setTrackData(3, "");
            }
            else {
                msrdata.setTrackData(3, m_trackBuffer.getTrackData(3));
            }
        }
        else {
            msrdata.setTrackData(3, "");
        }

        if (canReadTrack4) {
            int nStatus = checkTrack4Data(m_trackBuffer.getTrackData(4));
            if (nStatus != 0) {
                bErrorCard = true;
                track4Error = (byte) nStatus;
                msrdata.setTrackData(4, "");
            }
            else {
                msrdata.setTrackData(4, m_trackBuffer.getTrackData(4));
            }
        }
        else {
            msrdata.setTrackData(4, "");
        }

        // A swipe in which no allowed track was seen is an error card whose four per-track codes
        // are all zero.
        if (!canReadTrack1 && !canReadTrack2 && !canReadTrack3 &&
            !canReadTrack4) {
            bErrorCard = true;
        }

        // One bad track rejects the whole card. An error event is queued and every track and
        // status flag is cleared; the empty record below is only shown on the health-check
        // dialog, never queued as a data event.
        if (bErrorCard) {
            this.createErrorCardEvent(JPOS_EL_INPUT, track1Error, track2Error, track3Error,
                                      track4Error);

            canReadTrack1 = false;
            canReadTrack2 = false;
            canReadTrack3 = false;
            canReadTrack4 = false;
            msrdata.setTrackData(1, "");
            msrdata.setTrackData(2, "");
            msrdata.setTrackData(3, "");
            msrdata.setTrackData(4, "");
        }

        // The flags in the track status match the tracks that were accepted; after an error card
        // all four are false.
        msrdata.setTrackStatus(canReadTrack1, canReadTrack2, canReadTrack3,
                               canReadTrack4);

        // With the dialog open, the record is shown even for an error card and nothing is queued,
        // but the error event above has already been queued.
        if (m_dlgCheckHealth == null) {
            if (!bErrorCard) {
                synchronized (m_msrDataList) {
                    m_msrDataList.add(msrdata);
                }
            }
        }
        else {
            this.showMsrOnDlg(msrdata);
        }
        // Clears the text and header flags for the next swipe. The current track number is reset
        // by the callers, not here.
        m_trackBuffer.resetBuffer();
    }

    /**
     * Header and terminator keys act on release, while data characters and the Enter that ends a
     * swipe act on press. A typical swipe: release of TRACK1_HEADER selects track 1 and sets its
     * flag, presses append characters, release of TRACK_TERMINATOR sets the track to 0, and
     * pressing Enter saves the swipe.
     */
    public void OnReceiveKBdata(int keyCode, boolean bDown) {
        //28: Enter, 42: left Shift
        if (keyCode == SCANCODE_ENTER) {
            if (bDown) {
                saveMsrDataEvent();
                // Shift is cleared at the end of each swipe so a lost Shift release cannot shift
                // the next card.
                m_bShiftDown = false;
            }
        }
        else {
            if (bDown) {
                if (keyCode == SCANCODE_SHIFT) {
                    m_bShiftDown = true;
                }
                else if (keyCode != TRACK_TERMINATOR) {
                    // Characters arriving while m_nCurrentTrack is 0, before a header or after a
                    // terminator, are dropped by setTrackChar, which has no case for 0.
                    byte asciiCode = getAsciiCode(keyCode & 0x7F, m_bShiftDown);
                    m_trackBuffer.setTrackChar(m_nCurrentTrack, asciiCode);
                }

            }
            else {
                if (keyCode == SCANCODE_SHIFT) {
                    m_bShiftDown = false;
                }
                //118..121: F7..F10 select track 1..4, 116: F5
                if (keyCode == TRACK1_HEADER) {
                    m_nCurrentTrack = 1;
                    m_trackBuffer.setTrackFlags(1, true);
                }
                else if (keyCode == TRACK2_HEADER) {
                    m_nCurrentTrack = 2;
                    m_trackBuffer.setTrackFlags(2, true);
                }
                else if (keyCode == TRACK3_HEADER) {
                    m_nCurrentTrack = 3;
                    m_trackBuffer.setTrackFlags(3, true);
                }
                else if (keyCode == TRACK4_HEADER) {
                    m_nCurrentTrack = 4;
                    m_trackBuffer.setTrackFlags(4, true);
                }
                else if (keyCode == TRACK_TERMINATOR) {
                    m_nCurrentTrack = 0;
                }
            }
        }
    }
    /**
     * Bytes are ignored until ASCII_OPOS_MSR_START arrives; ASCII_ENTER or ASCII_OPOS_MSR_END then
     * ends the swipe. The masking undoes the sign extension from readSerialData, so a byte read as
     * -1 becomes 255.
     */
    public void OnReceiveSerialData(int value) {
        value = value & 0x00FF;
        if (value == ASCII_OPOS_MSR_START) {
            m_bSerialGetMSRHeader = true;
        }
        if (m_bSerialGetMSRHeader == false) {
            return;
        }
        if (value == ASCII_ENTER || value == ASCII_OPOS_MSR_END) {
            //0x0D 回车符，结束标志; 0xE5 结束标志
            m_bSerialGetMSRHeader = false;
            saveMsrDataEvent();
            m_nCurrentTrack = 0;
        }
        else { //处理磁轨号休止符或启止符
            if (value == ASCII_TRACK1_HEADER) { //0x25 是第1磁轨启始符号
                m_nCurrentTrack = 1;
                m_trackBuffer.setTrackFlags(1, true);
            }
            else if (value == ASCII_TRACK23_HEADER) { //0x3B 开始下一个磁轨
                if (this.m_nCurrentTrack == 0) {
                    this.m_nCurrentTrack = 2;
                }
                else {
                    this.m_nCurrentTrack = this.m_nCurrentTrack + 1;
                }
                m_trackBuffer.setTrackFlags(m_nCurrentTrack, true);
            }

            // Marker bytes are not stored. Every other byte, including ones that just changed the
            // current track, is appended to the current track.
            if (value == ASCII_OPOS_MSR_END || value == ASCII_OPOS_MSR_START ||
                value == ASCII_OPOS_TRACK1_HEADER || value == ASCII_OPOS_TRACK2_HEADER ||
                value == ASCII_OPOS_TRACK3_HEADER || value == ASCII_OPOS_TRACK_TERMINATOR) { //跳过以下值，非正常资料
                return;
            }

            byte saveData = (byte) value;
            m_trackBuffer.setTrackChar(m_nCurrentTrack, saveData);
        }

        return;
    }
    /**
     * For example KeyData 0x80120001 gives code 0x12 and, with bit 31 set, a release. The scan
     * code is cast to a byte, so codes of 0x80 and above are negative; OnReceiveKBdata masks them
     * with 0x7F before the table lookup.
     */
    public void OnReceiveKeyData(long KeyData) {
        //bits 16-23: scan code
        byte code = (byte) (KeyData >> 16);
        boolean bDown = true;
        long m_bCodeBit = KeyData >> 0x18;
        if ( (m_bCodeBit & 0x00000080) > 0) { //bit 31 set: key released
            bDown = false;
        }
        else {
            bDown = true;
        }
        OnReceiveKBdata(code, bDown);
    }
    /**
     * Reads at most one byte per call into a 128-byte buffer. It returns early when no serial
     * connection exists or nothing was read, so the read loop polls again after its 1 ms sleep.
     */
    public void readSerialData() {
        byte tmpByte[] = new byte[128];
        int valueLength = 1;
        if (this.m_serialUSB == null) {
            return;
        }

        int ret = this.m_serialUSB.readUSB(tmpByte, valueLength);
        if (ret <= 0) {
            return;
        }

        int value = tmpByte[0];
        OnReceiveSerialData(value);

    }


    //读取键盘线程
    public static class readKeyboardThread extends Thread {

        /**
         * Static nested class, so the service is reached only through this explicit reference.
         */
        private final LCMSRService outer;

        public readKeyboardThread(LCMSRService outer) {
            super();
            this.outer = outer;
        }

        public void finalize() {
        }

        /**
         * synchronized so that wait(5) owns this thread object's monitor. While the device is
         * disabled, the loop checks every 5 ms and leaves as soon as the run flag is cleared. Each
         * enabled pass reads the hook once, with the id matching the port type, or one serial
         * byte, and then sleeps about 1 ms.
         */
        public synchronized void run() {
            while (outer.m_bRunThread) {
                if (outer.deviceEnabled == false) {
                    do {
                        if (outer.m_bRunThread == false) {
                            break;
                        }
                        try {
                            wait(5);
                        }
                        catch (InterruptedException e) {
                        }
                    }
                    while (outer.deviceEnabled == false);
                }

                if (outer.m_bRunThread == false) {
                    break;
                }

                // PS/2 and USB pass the same hook ids that open gave to lcinitialDLL.
                if (outer.m_nPortType == PORT_TYPE_PS2) { //PS2键盘

                    if (outer.kb != null) {
                        outer.kb.lcreadKbHook(MSR_HOOK);
                    }
                }
                else if (outer.m_nPortType == PORT_TYPE_USB) { //HID 键盘
                    if (outer.kb != null) {
                        outer.kb.lcreadKbHook(MSR_USB_HOOK);
                    }
                }
                else if (outer.m_nPortType == PORT_TYPE_SERIAL1 ||
                         outer.m_nPortType == PORT_TYPE_SERIAL2 ||
                    outer.m_nPortType == PORT_TYPE_SERIAL3 ||
                         outer.m_nPortType == PORT_TYPE_SERIAL4
                    ) { //Serial键盘
                    outer.readSerialData();
                }
                try {
                    sleep(1);
                }
                catch (java.lang.InterruptedException ex) {
                }

                yield();
            }
        }
    }


    //Post Data Event线程
    public static class keyboardEventThread extends Thread {
        private final LCMSRService outer;

        public keyboardEventThread(LCMSRService outer) {
            super();
            this.outer = outer;
        }

        public void finalize() {
        }

        /**
         * Each pass delivers at most one error event and then at most one data record. Errors come
         * first, so a failed swipe is reported before any later good card. All application
         * callbacks run on this thread.
         */
        public synchronized void run() {
            LCMSRData tmpData;

            while (outer.m_bRunThread) {
                if (outer.deviceEnabled == false) {
                    do {
                        if (outer.m_bRunThread == false) {
                            break;
                        }
                        try {
                            wait(5);
                        }
                        catch (InterruptedException e) {
                        }
                    }
                    while (outer.deviceEnabled == false);
                }
                if (outer.m_bRunThread == false) {
                    break;
                }

                // The run flag is checked again after the error callback, because that handler may
                // have called close.
                if (outer.canSendErrorEvent()) {
                    outer.postErrorEvent();
                }

                if (outer.m_bRunThread == false) {
                    break;
                }

                if (outer.canSendEvent()) {
                    // clearInput may have emptied the queue since canSendEvent. The record is
                    // removed only after postDataEvent returns, and then just that record.
                    synchronized (outer.m_msrDataList) {
                        tmpData = (LCMSRData) outer.m_msrDataList.peek();
                    }
                    if (tmpData != null) {
                        outer.postDataEvent(tmpData);
                        synchronized (outer.m_msrDataList) {
                            outer.m_msrDataList.remove(tmpData);
                        }
                    }
                    else {
                        // The queue emptied between the check and the peek, so the thread backs
                        // off instead of spinning.
                        yield();
                        try {
                            sleep(1);
                        }
                        catch (java.lang.InterruptedException ex) {
                        }
                    }
                }
                else {
                    yield();
                    try {
                        sleep(1);
                    }
                    catch (java.lang.InterruptedException ex) {
                    }
                }
            }
        }
    }


    /**
     * Holds one swipe: the text of each track and a flag per track that is set when that track's
     * header arrives. saveMsrDataEvent reads both and then resets them.
     */
    public class trackDataBuffer {
        public String track1Data = new String(); ;
        public String track2Data = new String(); ;
        public String track3Data = new String(); ;
        public String track4Data = new String(); ;
        boolean track1;
        boolean track2;
        boolean track3;
        boolean track4;

        public trackDataBuffer() {
            this.resetBuffer();
        }
        public void resetBuffer() {
            this.track1Data = ""; ;
            this.track2Data = ""; ;
            this.track3Data = ""; ;
            this.track4Data = ""; ;
            this.track1 = false;
            this.track2 = false;
            this.track3 = false;
            this.track4 = false;
        }
        /**
         * Converts one byte to text in the platform default charset and appends it to the chosen
         * track. Track numbers outside 1 to 4, including 0, are ignored.
         */
        public void setTrackChar(int nTrack, byte charData) {
            byte tmpByte[] = new byte[1];
            tmpByte[0] = charData;
            String tmpString = new String(tmpByte);
            switch (nTrack) {
                case 1: {
                    this.track1Data = this.track1Data + tmpString;
                    break;
                }
                case 2: {
                    this.track2Data = this.track2Data + tmpString;
                    break;
                }
                case 3: {
                    this.track3Data = this.track3Data + tmpString;
                    break;
                }
                case 4: {
                    this.track4Data = this.track4Data + tmpString;
                    break;
                }
            }
        }
        /**
         * Returns "" for a track number outside 1 to 4.
         */
        public String getTrackData(int nTrack) {
            String tmpString = "";
            switch (nTrack) {
                case 1: {
                    tmpString = this.track1Data;
                    break;
                }
                case 2: {
                    tmpString = this.track2Data;
                    break;
                }
                case 3: {
                    tmpString = this.track3Data;
                    break;
                }
                case 4: {
                    tmpString = this.track4Data;
                    break;
                }
            }
            return tmpString;
        }
        /**
         * Track numbers outside 1 to 4 are ignored, so a fifth header on the serial path sets no
         * flag.
         */
        public void setTrackFlags(int nTrack, boolean bFlag) {

            switch (nTrack) {
                case 1: {
                    track1 = bFlag;
                    break;
                }
                case 2: {
                    track2 = bFlag;
                    break;
                }
                case 3: {
                    track3 = bFlag;
                    break;
                }
                case 4: {
                    track4 = bFlag;
                    break;
                }
            }

        }
        /**
         * Returns false for a track number outside 1 to 4.
         */
        public boolean getTrackFlags(int nTrack) {
            boolean canRead = false;
            switch (nTrack) {
                case 1: {
                    canRead = track1;
                    break;
                }
                case 2: {
                    canRead = track2;
                    break;
                }
                case 3: {
                    canRead = track3;
                    break;
                }
                case 4: {
                    canRead = track4;
                    break;
                }
            }

            return canRead;
        }
    }


    /**
     * Assigned by open on the first PS/2 or USB open and reused by later opens; it stays null
     * while only serial ports are used.
     */
    LCKBPS2 kb = null;

    /**
     * Cleared by close and set again by open. Both worker threads exit on their next check.
     */
    private volatile boolean m_bRunThread = true;


    //portName
    private int m_nPortType;


    //read keyboard thread
    readKeyboardThread readThread;
    /**
     * Both are null between close and the next open; open starts a thread only when its field is
     * null.
     */
    keyboardEventThread eventThread;

    String m_receivedMsrData = new String();
    LCMSRData m_msrData;

    /**
     * FIFO of complete swipe records, added to by saveMsrDataEvent on the read thread and drained
     * by the event thread. Every access that changes it locks the list itself.
     */
    private LinkedList m_msrDataList;
    /**
     * FIFO of ErrorEvent objects from createErrorCardEvent, locked the same way as the data queue.
     */
    private LinkedList m_msrErrorList;
    /**
     * Created by the first openSerialPort; closeSerialPort closes it but keeps the object.
     */
    private LogicUSB m_serialUSB = null;

    //设备运行时使用变量
    private boolean m_bCapISO;
    private boolean m_bCapJISOne;
    private boolean m_bCapJISTwo;
    private boolean m_bCapTransmitSentinels;
    private String m_sAccountNumber;
    private boolean m_bDecodeData;
    private int m_nErrorReportingType;
    private String m_sExpirationDate;
    private String m_sFirstName;
    private String m_sMiddleInitial;
    private boolean m_bParseDecodeData;
    private String m_sServiceCode;
    private String m_sSuffix;
    private String m_sSurname;
    private String m_sTitle;
    private String m_sTrack1Data; //转成 byte[]
    private String m_sTrack1DiscretionaryData;
    private String m_sTrack2Data;
    private String m_sTrack2DiscretionaryData;
    private String m_sTrack3Data;
    private String m_sTrack4Data;
    private int m_nTracksToRead;
    private boolean m_bTransmitSentinels;
    private String m_logicalName;
    /**
     * Non-null only during an interactive health check; while set, swipes go to the dialog and the
     * event gates accept them even with data events disabled.
     */
    dlgMsrCheckHealth m_dlgCheckHealth;
    private boolean m_bShiftDown = false;

    /**
     * Track that incoming characters go to, 1 to 4, or 0 when none has been selected.
     */
    private int m_nCurrentTrack = 0;


    /**
     * Written by the key and serial callbacks on the read thread, and reset after each swipe by
     * saveMsrDataEvent.
     */
    private trackDataBuffer m_trackBuffer = new trackDataBuffer();
    private boolean m_bSerialGetMSRHeader = false; //收到0xF5后才处理串口资料

}
