/*
 * Implements a JavaPOS POSPrinter service for a printer with only a receipt station, reached
 * through a SerialPrinter port. The calls must come in order: open reads the port settings from
 * the registry entry, claim opens the port and sets a class-wide flag, and enabling starts the
 * port's reader, the event manager thread and the async queue. Each later call is guarded by
 * checkOpened, checkClaimed or checkEnabled. Print calls first turn their data into printer bytes:
 * translate handles UnifiedPOS escape sequences, and printBarCode and bitmap build GS commands.
 * The bytes are wrapped in a DataAction, and submit routes it into an open rotation, an open
 * transaction, the async queue or straight to the port. Every property lives in the shared
 * PrinterProperties object, which enabling registers with the port alongside the event manager.
 */
package com.garmelio.jpos;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;
import jpos.services.POSPrinterService112;

/**
 * JavaPOS POSPrinter service of the LR3000 receipt printer, over a SerialPrinter port. Its
 * properties are held by PrinterProperties.
 */
public class LR3POSPrinter implements POSPrinterService112, JposServiceInstance {

	/**
	 * Static: while any instance holds the printer, no other instance claims it and the cash
	 * drawer on it can neither claim nor enable.
	 */
	static boolean m_printerClaimed = false;

	/**
	 * Holds every value the getters return, plus the busy and idle state, the output IDs and the
	 * font state that submit and translate use.
	 */
	PrinterProperties m_Properties;
	/**
	 * Queues status events for the EventCallbacks handed to open; setFreezeEvents and
	 * setFlagWhenIdle feed it.
	 */
	EventManager m_eventManager;
	/**
	 * The port connection: initializePort returning 0 makes claim fail, and send compares
	 * commandTX's return with the byte count.
	 */
	SerialPrinter m_printer;

	// the port, from the registry entry
	private String m_portName;
	/**
	 * Holds the TCP port instead of a baud rate when Interface contains a '.' after its first
	 * character (see open).
	 */
	private int m_baudRate;
	private int m_flowControl;
	private int m_portType;

	/**
	 * Only builds the helper objects; nothing touches the port until claim.
	 */
	public LR3POSPrinter() {
		m_Properties = new PrinterProperties();
		m_eventManager = new EventManager();
		m_printer = new SerialPrinter();
	}

	//---------------------------- Device control ----------------------------

	/**
	 * Reads the port from the entry: "Interface", "Port" (TCP, when Interface is an address) or
	 * "BaudRate", and the optional "FlowControl" and "PortType".
	 */
	public void open(String logicalName, EventCallbacks eventCallbacks) throws JposException {
		// A second open without close is refused, so the entry is read only once per open.
		if (m_Properties.isOpened())
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		// The entry must exist and carry Interface, or the device is reported as not existing.
		JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(logicalName);
		if (entry == null || entry.getProp("Interface") == null)
			throw new JposException(JposConst.JPOS_E_NOEXIST);
		m_portName = entry.getProp("Interface").getValueAsString();
		// Interface "COM1" has no '.', so BaudRate is read, defaulting to 9600. An Interface with
		// a '.' after its first character reads Port into the same field instead; a leading '.'
		// (indexOf 0) does not count.
		m_baudRate = intProp(entry, m_portName.indexOf('.') > 0 ? "Port" : "BaudRate", 9600);
		m_flowControl = intProp(entry, "FlowControl", PrinterCommonProperties.FC_CTSRTS);
		m_portType = intProp(entry, "PortType", LogicUSB.PORTTYPE_SERIAL);
		// Properties are reset before the paper width and logical name are set, so these two
		// survive the reset.
		m_Properties.initProperties();
		m_Properties.setPaperWidth(3);
		m_Properties.m_logicalDeviceName = logicalName;
		m_eventManager.setEventCallbacks(eventCallbacks);
		// The opened flag is set last, so a NumberFormatException from intProp above leaves the
		// service closed and open can be tried again.
		m_Properties.m_opened = true;
	}

	/**
	 * A missing or empty property gives the default; text that is not an integer throws
	 * NumberFormatException out of open.
	 */
	private static int intProp(JposEntry entry, String name, int value) {
		String text = entry.getProp(name) == null ? null : entry.getProp(name).getValueAsString();
		return (text == null || text.equals("")) ? value : Integer.parseInt(text);
	}

	/** Opens the port; JPOS_E_NOHARDWARE when it cannot be opened. */
	public void claim(int timeout) throws JposException {
		checkOpened();
		// A repeated claim by the holding instance returns quietly; another instance finds the
		// static flag set and gets JPOS_E_CLAIMED.
		if (m_Properties.isClaimed())
			return;
		if (m_printerClaimed)
			throw new JposException(JposConst.JPOS_E_CLAIMED);
		// The state is busy while the port opens, and idle is restored on both the failure and the
		// success path.
		m_Properties.setBusyState();
		if (m_printer.initializePort(m_portName, m_baudRate, m_flowControl, m_portType) == 0) {
			m_Properties.setIdleState();
			throw new JposException(JposConst.JPOS_E_NOHARDWARE);
		}
		// The static flag is set only after the port opened, so a failed claim leaves the printer
		// free for other instances and the cash drawer.
		m_printerClaimed = true;
		m_Properties.m_claimed = true;
		m_Properties.setIdleState();
	}

	/** Enabling resets the printer and starts the status reader and the events. */
	public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
		checkClaimed();
		// Setting the current value again does nothing, so no thread is started or stopped twice.
		if (m_Properties.m_deviceEnabled == deviceEnabled)
			return;
		m_Properties.m_deviceEnabled = deviceEnabled;
		if (deviceEnabled) {
			// The command set is started before the reader thread, the event thread and the async
			// queue.
			m_printer.StartEscBemaCommandSet(null);
			m_printer.addReceiver(m_Properties, m_eventManager);
			m_printer.startThread();
			m_eventManager.startThread();
			m_asyncManager.startThread();
		} else {
			// Disabling stops the async queue first and the event manager last, the reverse of the
			// start order, then removes the properties from the port's receivers.
			m_asyncManager.stopThread();
			m_printer.stopThread();
			m_printer.removeReceiver(m_Properties);
			m_eventManager.stopThread();
		}
	}

	public void release() throws JposException {
		// Disables first (a no-op when already disabled), then closes the port and clears the
		// static flag so the cash drawer or another instance can claim.
		checkClaimed();
		setDeviceEnabled(false);
		m_printer.closePort();
		m_printerClaimed = false;
		m_Properties.m_claimed = false;
	}

	public void close() throws JposException {
		checkOpened();
		// close after claim alone is enough: a still claimed device is released on the way.
		if (m_Properties.isClaimed())
			release();
		m_Properties.m_opened = false;
	}

	public void deleteInstance() throws JposException {
	}

	/**
	 * The event manager and the FreezeEvents property are both updated, so the getter matches what
	 * the manager does.
	 */
	public void setFreezeEvents(boolean freezeEvents) throws JposException {
		m_eventManager.setFreezed(freezeEvents);
		m_Properties.m_freezeEvents = freezeEvents;
	}

	public void setPowerNotify(int powerNotify) throws JposException {
		// Stored without a range check or a look at CapPowerReporting.
		m_Properties.m_powerNotify = powerNotify;
	}

	private void checkOpened() throws JposException {
		// checkEnabled calls checkClaimed, which calls checkOpened, so the first missing stage
		// decides the error: CLOSED, then NOTCLAIMED, then DISABLED.
		if (!m_Properties.isOpened())
			throw new JposException(JposConst.JPOS_E_CLOSED);
	}

	private void checkClaimed() throws JposException {
		checkOpened();
		if (!m_Properties.isClaimed())
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED);
	}

	//------------------------------ Properties ------------------------------

	public String getCheckHealthText() throws JposException {
		return m_Properties.m_checkHealthText;
	}

	public boolean getClaimed() throws JposException {
		return m_Properties.m_claimed;
	}

	public boolean getDeviceEnabled() throws JposException {
		return m_Properties.m_deviceEnabled;
	}

	public String getDeviceServiceDescription() throws JposException {
		return m_Properties.getDeviceServiceDescription();
	}

	public int getDeviceServiceVersion() throws JposException {
		return m_Properties.getDeviceServiceVersion();
	}

	public boolean getFreezeEvents() throws JposException {
		return m_Properties.m_freezeEvents;
	}

	public String getPhysicalDeviceDescription() throws JposException {
		return m_Properties.getPhysicalDeviceDescription();
	}

	public String getPhysicalDeviceName() throws JposException {
		return m_Properties.getPhysicalDeviceName();
	}

	public int getState() throws JposException {
		return m_Properties.m_state;
	}

	public int getCapCharacterSet() throws JposException {
		return m_Properties.m_capCharacterSet;
	}

	public boolean getCapConcurrentJrnRec() throws JposException {
		return m_Properties.m_capConcurrentJrnRec;
	}

	public boolean getCapConcurrentJrnSlp() throws JposException {
		return m_Properties.m_capConcurrentJrnSlp;
	}

	public boolean getCapConcurrentRecSlp() throws JposException {
		return m_Properties.m_capConcurrentRecSlp;
	}

	public boolean getCapCoverSensor() throws JposException {
		return m_Properties.m_capCoverSensor;
	}

	/**
	 * Journal capabilities are constants here, since the printer has no journal station; only
	 * CapJrnPresent comes from the properties.
	 */
	public boolean getCapJrn2Color() throws JposException {
		return false;
	}

	public boolean getCapJrnBold() throws JposException {
		return false;
	}

	public boolean getCapJrnDhigh() throws JposException {
		return false;
	}

	public boolean getCapJrnDwide() throws JposException {
		return false;
	}

	public boolean getCapJrnDwideDhigh() throws JposException {
		return false;
	}

	public boolean getCapJrnEmptySensor() throws JposException {
		return false;
	}

	public boolean getCapJrnItalic() throws JposException {
		return false;
	}

	public boolean getCapJrnNearEndSensor() throws JposException {
		return false;
	}

	public boolean getCapJrnPresent() throws JposException {
		return m_Properties.m_capJrnPresent;
	}

	public boolean getCapJrnUnderline() throws JposException {
		return false;
	}

	public boolean getCapRec2Color() throws JposException {
		return m_Properties.m_capRec2Color;
	}

	public boolean getCapRecBarCode() throws JposException {
		return m_Properties.m_capRecBarCode;
	}

	public boolean getCapRecBitmap() throws JposException {
		return m_Properties.m_capRecBitmap;
	}

	public boolean getCapRecBold() throws JposException {
		return m_Properties.m_capRecBold;
	}

	public boolean getCapRecDhigh() throws JposException {
		return m_Properties.m_capRecDhigh;
	}

	public boolean getCapRecDwide() throws JposException {
		return m_Properties.m_capRecDwide;
	}

	public boolean getCapRecDwideDhigh() throws JposException {
		return m_Properties.m_capRecDwideDhigh;
	}

	public boolean getCapRecEmptySensor() throws JposException {
		return m_Properties.m_capRecEmptySensor;
	}

	public boolean getCapRecItalic() throws JposException {
		return m_Properties.m_capRecItalic;
	}

	public boolean getCapRecLeft90() throws JposException {
		return m_Properties.m_capRecLeft90;
	}

	public boolean getCapRecNearEndSensor() throws JposException {
		return m_Properties.m_capRecNearEndSensor;
	}

	public boolean getCapRecPapercut() throws JposException {
		return m_Properties.m_capRecPapercut;
	}

	public boolean getCapRecPresent() throws JposException {
		return m_Properties.m_capRecPresent;
	}

	public boolean getCapRecRight90() throws JposException {
		return m_Properties.m_capRecRight90;
	}

	public boolean getCapRecRotate180() throws JposException {
		return m_Properties.m_capRecRotate180;
	}

	public boolean getCapRecStamp() throws JposException {
		return m_Properties.m_capRecStamp;
	}

	public boolean getCapRecUnderline() throws JposException {
		return m_Properties.m_capRecUnderline;
	}

	/**
	 * Slip capabilities are constant false in the same way; only CapSlpPresent comes from the
	 * properties.
	 */
	public boolean getCapSlp2Color() throws JposException {
		return false;
	}

	public boolean getCapSlpBarCode() throws JposException {
		return false;
	}

	public boolean getCapSlpBitmap() throws JposException {
		return false;
	}

	public boolean getCapSlpBold() throws JposException {
		return false;
	}

	public boolean getCapSlpDhigh() throws JposException {
		return false;
	}

	public boolean getCapSlpDwide() throws JposException {
		return false;
	}

	public boolean getCapSlpDwideDhigh() throws JposException {
		return false;
	}

	public boolean getCapSlpEmptySensor() throws JposException {
		return false;
	}

	public boolean getCapSlpFullslip() throws JposException {
		return false;
	}

	public boolean getCapSlpItalic() throws JposException {
		return false;
	}

	public boolean getCapSlpLeft90() throws JposException {
		return false;
	}

	public boolean getCapSlpNearEndSensor() throws JposException {
		return false;
	}

	public boolean getCapSlpPresent() throws JposException {
		return m_Properties.m_capSlpPresent;
	}

	public boolean getCapSlpRight90() throws JposException {
		return false;
	}

	public boolean getCapSlpRotate180() throws JposException {
		return false;
	}

	public boolean getCapSlpUnderline() throws JposException {
		return false;
	}

	public boolean getCapTransaction() throws JposException {
		return m_Properties.m_capTransaction;
	}

	public boolean getAsyncMode() throws JposException {
		return m_Properties.m_asyncMode;
	}

	public int getCharacterSet() throws JposException {
		return m_Properties.m_characterSet;
	}

	public String getCharacterSetList() throws JposException {
		return m_Properties.m_characterSetList;
	}

	public boolean getCoverOpen() throws JposException {
		return m_Properties.m_coverOpen;
	}

	public int getErrorLevel() throws JposException {
		return m_Properties.m_errorLevel;
	}

	public int getErrorStation() throws JposException {
		return m_Properties.m_errorStation;
	}

	public String getErrorString() throws JposException {
		return m_Properties.m_errorString;
	}

	public boolean getFlagWhenIdle() throws JposException {
		return m_Properties.m_flagWhenIdle;
	}

	public String getFontTypefaceList() throws JposException {
		return m_Properties.m_fontTypefaceList;
	}

	public boolean getJrnEmpty() throws JposException {
		return false;
	}

	public boolean getJrnLetterQuality() throws JposException {
		return false;
	}

	/**
	 * Journal and slip metrics are constant zero or empty, and their setters below throw
	 * JPOS_E_ILLEGAL.
	 */
	public int getJrnLineChars() throws JposException {
		return 0;
	}

	public String getJrnLineCharsList() throws JposException {
		return "";
	}

	public int getJrnLineHeight() throws JposException {
		return 0;
	}

	public int getJrnLineSpacing() throws JposException {
		return 0;
	}

	public int getJrnLineWidth() throws JposException {
		return 0;
	}

	public boolean getJrnNearEnd() throws JposException {
		return false;
	}

	public int getMapMode() throws JposException {
		return m_Properties.m_mapMode;
	}

	public int getOutputID() throws JposException {
		return m_Properties.m_outputID;
	}

	public String getRecBarCodeRotationList() throws JposException {
		return m_Properties.m_recBarCodeRotationList;
	}

	public boolean getRecEmpty() throws JposException {
		return m_Properties.m_recEmpty;
	}

	public boolean getRecLetterQuality() throws JposException {
		return m_Properties.m_recLetterQuality;
	}

	public int getRecLineChars() throws JposException {
		return m_Properties.m_recLineChars;
	}

	public String getRecLineCharsList() throws JposException {
		return m_Properties.m_recLineCharsList;
	}

	public int getRecLineHeight() throws JposException {
		return m_Properties.m_recLineHeight;
	}

	public int getRecLineSpacing() throws JposException {
		return m_Properties.m_recLineSpacing;
	}

	public int getRecLineWidth() throws JposException {
		return m_Properties.m_recLineWidth;
	}

	public int getRecLinesToPaperCut() throws JposException {
		return m_Properties.m_recLinesToPaperCut;
	}

	public boolean getRecNearEnd() throws JposException {
		return m_Properties.m_recNearEnd;
	}

	public int getRecSidewaysMaxChars() throws JposException {
		return m_Properties.m_recSidewaysMaxChars;
	}

	public int getRecSidewaysMaxLines() throws JposException {
		return m_Properties.m_recSidewaysMaxLines;
	}

	public int getRotateSpecial() throws JposException {
		return m_Properties.m_rotateSpecial;
	}

	public String getSlpBarCodeRotationList() throws JposException {
		return "";
	}

	public boolean getSlpEmpty() throws JposException {
		return false;
	}

	public boolean getSlpLetterQuality() throws JposException {
		return false;
	}

	public int getSlpLineChars() throws JposException {
		return 0;
	}

	public String getSlpLineCharsList() throws JposException {
		return "";
	}

	public int getSlpLineHeight() throws JposException {
		return 0;
	}

	public int getSlpLineSpacing() throws JposException {
		return 0;
	}

	public int getSlpLineWidth() throws JposException {
		return 0;
	}

	public int getSlpLinesNearEndToEnd() throws JposException {
		return 0;
	}

	public int getSlpMaxLines() throws JposException {
		return 0;
	}

	public boolean getSlpNearEnd() throws JposException {
		return false;
	}

	public int getSlpSidewaysMaxChars() throws JposException {
		return 0;
	}

	public int getSlpSidewaysMaxLines() throws JposException {
		return 0;
	}

	public int getCapPowerReporting() throws JposException {
		return m_Properties.m_capPowerReporting;
	}

	public int getPowerNotify() throws JposException {
		return m_Properties.m_powerNotify;
	}

	public int getPowerState() throws JposException {
		return m_Properties.m_powerState;
	}

	public int getCapJrnCartridgeSensor() throws JposException {
		return 0;
	}

	public int getCapJrnColor() throws JposException {
		return 0;
	}

	public int getCapRecCartridgeSensor() throws JposException {
		return m_Properties.m_capRecCartridgeSensor;
	}

	public int getCapRecColor() throws JposException {
		return m_Properties.m_capRecColor;
	}

	public int getCapRecMarkFeed() throws JposException {
		return m_Properties.m_capRecMarkFeed;
	}

	public boolean getCapSlpBothSidesPrint() throws JposException {
		return false;
	}

	public int getCapSlpCartridgeSensor() throws JposException {
		return 0;
	}

	public int getCapSlpColor() throws JposException {
		return 0;
	}

	public int getCartridgeNotify() throws JposException {
		return m_Properties.m_cartridgeNotify;
	}

	public int getJrnCartridgeState() throws JposException {
		return 0;
	}

	public int getJrnCurrentCartridge() throws JposException {
		return 0;
	}

	public int getRecCartridgeState() throws JposException {
		return m_Properties.m_recCartridgeState;
	}

	public int getRecCurrentCartridge() throws JposException {
		return m_Properties.m_recCurrentCartridge;
	}

	public int getSlpCartridgeState() throws JposException {
		return 0;
	}

	public int getSlpCurrentCartridge() throws JposException {
		return 0;
	}

	public int getSlpPrintSide() throws JposException {
		return 0;
	}

	public boolean getCapMapCharacterSet() throws JposException {
		return m_Properties.m_capMapCharacterSet;
	}

	public boolean getMapCharacterSet() throws JposException {
		return m_Properties.m_mapCharacterSet;
	}

	public String getRecBitmapRotationList() throws JposException {
		return m_Properties.m_recBitmapRotationList;
	}

	public String getSlpBitmapRotationList() throws JposException {
		return "";
	}

	public boolean getCapStatisticsReporting() throws JposException {
		return m_Properties.m_capStatisticsReporting;
	}

	public boolean getCapUpdateStatistics() throws JposException {
		return m_Properties.m_capUpdateStatistics;
	}

	public boolean getCapCompareFirmwareVersion() throws JposException {
		return m_Properties.m_capCompareFirmwareVersion;
	}

	public boolean getCapConcurrentPageMode() throws JposException {
		return m_Properties.m_capConcurrentPageMode;
	}

	public boolean getCapRecPageMode() throws JposException {
		return m_Properties.m_capRecPageMode;
	}

	public boolean getCapSlpPageMode() throws JposException {
		return false;
	}

	public boolean getCapUpdateFirmware() throws JposException {
		return m_Properties.m_capUpdateFirmware;
	}

	public String getPageModeArea() throws JposException {
		return m_Properties.m_pageModeArea;
	}

	public int getPageModeDescriptor() throws JposException {
		return m_Properties.m_pageModeDescriptor;
	}

	public int getPageModeHorizontalPosition() throws JposException {
		return m_Properties.m_pageModeHorizontalPosition;
	}

	public String getPageModePrintArea() throws JposException {
		return m_Properties.m_pageModePrintArea;
	}

	public int getPageModePrintDirection() throws JposException {
		return m_Properties.m_pageModePrintDirection;
	}

	public int getPageModeStation() throws JposException {
		return m_Properties.m_pageModeStation;
	}

	public int getPageModeVerticalPosition() throws JposException {
		return m_Properties.m_pageModeVerticalPosition;
	}

	//---------- Journal, slip, page mode, statistics: the printer has none ----------

	public void directIO(int command, int[] data, Object object) throws JposException {
		// No directIO commands exist; every call is refused whatever its arguments.
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setJrnLetterQuality(boolean value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setJrnLineChars(int value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setJrnLineHeight(int value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setJrnLineSpacing(int value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setSlpLetterQuality(boolean value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setSlpLineChars(int value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setSlpLineHeight(int value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setSlpLineSpacing(int value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * Insertion and removal belong to the slip station, which the printer lacks.
	 */
	public void beginInsertion(int value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void beginRemoval(int value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void endInsertion() throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void endRemoval() throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setJrnCurrentCartridge(int value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setRecCurrentCartridge(int value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setSlpCurrentCartridge(int value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void changePrintSide(int value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void resetStatistics(String value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void retrieveStatistics(String[] value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void updateStatistics(String value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setPageModeHorizontalPosition(int value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setPageModePrintArea(String value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setPageModePrintDirection(int value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setPageModeStation(int value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setPageModeVerticalPosition(int value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void clearPrintArea() throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void pageModePrint(int value) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	//------------------------------ Setters ------------------------------

	public void setAsyncMode(boolean asyncMode) throws JposException {
		// Needs only open; submit reads the mode on each call, so the change applies to the next
		// print call and leaves already queued actions where they are.
		checkOpened();
		m_Properties.m_asyncMode = asyncMode;
	}

	/** Outside async mode the printer is idle at once, and the event comes now. */
	public void setFlagWhenIdle(boolean flagWhenIdle) throws JposException {
		checkOpened();
		m_Properties.m_flagWhenIdle = flagWhenIdle;
		// With AsyncMode false no output is pending, so the flag is cleared and PTR_SUE_IDLE is
		// queued at once; with AsyncMode true the flag stays set.
		if (flagWhenIdle && !m_Properties.m_asyncMode) {
			m_Properties.m_flagWhenIdle = false;
			m_eventManager.addStatusUpdateEvent(POSPrinterConst.PTR_SUE_IDLE);
		}
	}

	public void setMapMode(int mapMode) throws JposException {
		checkOpened();
		// The map modes are consecutive constants from PTR_MM_DOTS to PTR_MM_METRIC, so one range
		// test covers all four.
		if (mapMode < POSPrinterConst.PTR_MM_DOTS || mapMode > POSPrinterConst.PTR_MM_METRIC)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		// Called while m_mapMode still holds the old mode, so both the old and the new mode reach
		// the properties.
		m_Properties.mapModeChanged(m_Properties.m_mapMode, mapMode);
		m_Properties.m_mapMode = mapMode;
	}

	/** Selects the code page table (ESC t n) of a set in CharacterSetList. */
	public void setCharacterSet(int characterSet) throws JposException {
		checkEnabled();
		// 850 sits at index 1 of CODE_PAGES, so ESC t 2 is sent. A set that is in CharacterSetList
		// but missing from CODE_PAGES gets JPOS_E_ILLEGAL.
		int table = indexOf(CODE_PAGES, characterSet);
		if (!inList(m_Properties.m_characterSetList, characterSet) || table < 0)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		send(new byte[] {0x1B, 't', (byte) CODE_PAGE_TABLES[table]});
		// The property changes only after a full send; a short write throws JPOS_E_FAILURE and
		// keeps the old set.
		m_Properties.m_characterSet = characterSet;
	}

	public void setRecLineChars(int recLineChars) throws JposException {
		checkEnabled();
		if (!inList(m_Properties.m_recLineCharsList, recLineChars))
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		char[] command = new char[16];
		// SetLineChars fills the 16-char buffer and returns the command length, which send copies
		// as bytes. It works from the whole paper width and the current double-height state.
		send(command, m_printer.SetLineChars(recLineChars, m_Properties.getWholePaperWidth(), m_Properties.m_fontState.isDoubleHeight(), command));
		m_Properties.m_recLineChars = recLineChars;
	}

	public void setRecLineHeight(int recLineHeight) throws JposException {
		checkEnabled();
		if (recLineHeight <= 0)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		// Only stored; no command goes to the printer.
		m_Properties.m_recLineHeight = recLineHeight;
	}

	/** Line spacing in map mode units, sent as ESC 3 n (dots). */
	public void setRecLineSpacing(int recLineSpacing) throws JposException {
		checkEnabled();
		// In dots mode 30 gives ESC 3 30. A value that converts to 0 dots, or to more than 255,
		// cannot fit the one-byte n and is refused.
		int dots = m_Properties.Convert2Dots(recLineSpacing, m_Properties.m_mapMode);
		if (dots <= 0 || dots > 255)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		send(new byte[] {0x1B, '3', (byte) dots});
		m_Properties.m_recLineSpacing = recLineSpacing;
	}

	public void setRecLetterQuality(boolean recLetterQuality) throws JposException {
		checkEnabled();
		// Only stored; it changes no printer bytes.
		m_Properties.m_recLetterQuality = recLetterQuality;
	}

	public void setRotateSpecial(int rotateSpecial) throws JposException {
		checkOpened();
		// Stored without a check of the value.
		m_Properties.m_rotateSpecial = rotateSpecial;
	}

	public void setMapCharacterSet(boolean mapCharacterSet) throws JposException {
		checkOpened();
		m_Properties.m_mapCharacterSet = mapCharacterSet;
	}

	public void setCartridgeNotify(int cartridgeNotify) throws JposException {
		checkOpened();
		m_Properties.m_cartridgeNotify = cartridgeNotify;
	}

	//------------------------------- Printing -------------------------------

	// character sets and their ESC t tables
	private static final int[] CODE_PAGES = {437, 850, 860, 866, 858};
	private static final int[] CODE_PAGE_TABLES = {0, 2, 3, 17, 19};

	// bitmaps stored by setBitmap, printed by ESC|nB
	private byte[][] m_bitmaps = new byte[21][];
	/**
	 * Non-null between PTR_TP_TRANSACTION and PTR_TP_NORMAL; submit adds print calls to it.
	 */
	private TransactionPrintAction m_transaction;
	/**
	 * Non-null between a rotation start and PTR_RP_NORMAL; bitmap also reads it to turn images as
	 * they are built.
	 */
	private RotatePrintAction m_rotation;
	/**
	 * Built in a field initializer with this, before the constructor body runs.
	 */
	private PrinterAsyncManager m_asyncManager = new PrinterAsyncManager(this);

	/** An action holding the printer bytes it sends. */
	static class DataAction extends PrinterAction {
		/**
		 * The bytes are translated when the print call is made, so later changes to the font or
		 * character set do not alter a queued action.
		 */
		byte[] m_data;

		DataAction(int actionID, byte[] data) {
			super(actionID);
			m_data = data;
		}
	}

	/** Sends an action's bytes; a rotation or transaction sends what it holds. */
	public void doAction(PrinterAction action) throws JposException {
		// Rotations and transactions hold other actions and may nest, such as a rotation inside a
		// transaction; they are sent depth first. Other action types send nothing.
		if (action instanceof DataAction) {
			send(((DataAction) action).m_data);
		} else if (action instanceof RotatePrintAction) {
			RotatePrintAction rotate = (RotatePrintAction) action;
			// bitmaps are turned when built; text turns with ESC V (right 90) or ESC { (180)
			boolean bText = (rotate.getRotation() & POSPrinterConst.PTR_RP_BITMAP) == 0;
			int angle = m_Properties.getRotationAngle(rotate.getRotation());
			// 180 uses ESC { 1; any other angle uses ESC V 1. The closing command repeats the same
			// two bytes with 0.
			byte[] on = angle == 180 ? new byte[] {0x1B, '{', 1} : new byte[] {0x1B, 'V', 1};
			if (bText)
				send(on);
			for (int i = 0; i < rotate.getSize(); i++)
				doAction(rotate.getAt(i));
			if (bText)
				send(new byte[] {on[0], on[1], 0});
		} else if (action instanceof TransactionPrintAction) {
			TransactionPrintAction transaction = (TransactionPrintAction) action;
			for (int i = 0; i < transaction.getSize(); i++)
				doAction(transaction.getAt(i));
		}
	}

	/**
	 * Hands an action on: into the open rotation, else the open transaction, else the async queue
	 * (with a new output ID), else to the printer now.
	 */
	private void submit(PrinterAction action, int station) throws JposException {
		// Every print path but printImmediate and checkHealth goes through here, and only the
		// receipt station is accepted.
		checkEnabled();
		if (station != POSPrinterConst.PTR_S_RECEIPT)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		action.setStation(station);
		// A rotation is checked before a transaction, so print calls go into the rotation and the
		// closed rotation then lands in the transaction. The identity tests keep either one from
		// being added into itself.
		if (m_rotation != null && action != m_rotation)
			m_rotation.addAction(action);
		else if (m_transaction != null && action != m_transaction)
			m_transaction.addAction(action);
		else if (m_Properties.isAsyncMode()) {
			// Only queued actions get an output ID; synchronous prints leave OutputID unchanged.
			action.setOuptuID(m_Properties.createOutputID());
			m_asyncManager.addAction(action);
		} else {
			// Cover and paper are checked only on the synchronous path, just before sending.
			checkPaper();
			m_Properties.setBusyState();
			// The finally block restores idle even when send throws, so the state never stays busy
			// after a failed print.
			try {
				doAction(action);
			} finally {
				m_Properties.setIdleState();
			}
		}
	}

	private void checkPaper() throws JposException {
		// Cover open is tested first, so a printer with both the cover open and the receipt empty
		// reports COVER_OPEN.
		if (m_Properties.m_coverOpen)
			throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_COVER_OPEN);
		if (m_Properties.m_recEmpty)
			throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_REC_EMPTY);
	}

	private void send(byte[] data) throws JposException {
		// A short write throws JPOS_E_FAILURE; the bytes already sent are not taken back.
		if (m_printer.commandTX(data, data.length) != data.length)
			throw new JposException(JposConst.JPOS_E_FAILURE);
	}

	private void send(char[] command, int len) throws JposException {
		// Each char is narrowed to its low byte, which holds the command bytes the printer helpers
		// write.
		byte[] data = new byte[len];
		for (int i = 0; i < len; i++)
			data[i] = (byte) command[i];
		send(data);
	}

	private static int indexOf(int[] values, int value) {
		for (int i = 0; i < values.length; i++)
			if (values[i] == value)
				return i;
		return -1;
	}

	private static boolean inList(String list, int value) {
		// List "32, 42,48" with value 42: " 42" is trimmed to "42" and matches. An empty list
		// splits into one "" and matches no value.
		String[] items = list.split(",");
		for (int i = 0; i < items.length; i++)
			if (items[i].trim().equals(String.valueOf(value)))
				return true;
		return false;
	}

	public void printNormal(int station, String data) throws JposException {
		// translate runs before submit, so an unsupported escape sequence throws before any check
		// or queueing.
		submit(new DataAction(PrinterAction.PRINT_NORMAL, translate(data, false)), station);
	}

	/** Prints at once, past transactions, rotations and the async queue. */
	public void printImmediate(int station, String data) throws JposException {
		// Goes straight to the port: no transaction, rotation, queue, paper check or busy state.
		checkEnabled();
		if (station != POSPrinterConst.PTR_S_RECEIPT)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		send(translate(data, false));
	}

	public void validateData(int station, String data) throws JposException {
		// Needs only open; translate with bValidate leaves the font properties alone and sends
		// nothing, so only the exception tells the result.
		checkOpened();
		if (station != POSPrinterConst.PTR_S_RECEIPT)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		translate(data, true);
	}

	public void printTwoNormal(int stations, String data1, String data2) throws JposException {
		printNormal(stations, data1);
	}

	/** Feeds to the cutter (RecLinesToPaperCut lines), then cuts fully (100) or partly (GS V). */
	public void cutPaper(int percentage) throws JposException {
		// The percentage is checked before submit's enabled check.
		if (percentage < 0 || percentage > 100)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		submit(new DataAction(PrinterAction.CUT_PAPER, cut(percentage)), POSPrinterConst.PTR_S_RECEIPT);
	}

	private byte[] cut(int percentage) {
		// With RecLinesToPaperCut 5 and 100 percent: ESC d 5, then GS V 0; any lower percentage
		// ends GS V 1. ESC|P in translate uses only the last three bytes.
		return new byte[] {0x1B, 'd', (byte) m_Properties.m_recLinesToPaperCut, 0x1D, 'V', (byte) (percentage >= 100 ? 0 : 1)};
	}

	/** To the take-up position: form feed; to the cutter: RecLinesToPaperCut lines. */
	public void markFeed(int type) throws JposException {
		// The type must be a single bit that CapRecMarkFeed holds: 0 and combinations such as two
		// bits fail bitCount, and unsupported bits fail the mask.
		if ((type & m_Properties.m_capRecMarkFeed) == 0 || Integer.bitCount(type) != 1)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		// Any valid type other than PTR_MF_TO_TAKEUP feeds to the cutter.
		byte[] feed = (type == POSPrinterConst.PTR_MF_TO_TAKEUP) ? new byte[] {0x0C}
				: new byte[] {0x1B, 'd', (byte) m_Properties.m_recLinesToPaperCut};
		submit(new DataAction(PrinterAction.MARK_FEED, feed), POSPrinterConst.PTR_S_RECEIPT);
	}

	/** Transaction: the print calls are kept and printed together at PTR_TP_NORMAL. */
	public void transactionPrint(int station, int control) throws JposException {
		checkEnabled();
		// A second PTR_TP_TRANSACTION replaces the open transaction, dropping the actions it held.
		if (control == POSPrinterConst.PTR_TP_TRANSACTION) {
			m_transaction = new TransactionPrintAction(station);
			m_Properties.setTransactionMode(true);
		} else if (control == POSPrinterConst.PTR_TP_NORMAL && m_transaction != null) {
			// The field is cleared before submit, so the transaction itself goes to the queue or
			// the printer instead of into itself. PTR_TP_NORMAL with no open transaction is
			// refused.
			TransactionPrintAction transaction = m_transaction;
			m_transaction = null;
			m_Properties.setTransactionMode(false);
			submit(transaction, station);
		} else
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/** A rotation the printer supports (PrinterProperties' rules) collects the print calls up to PTR_RP_NORMAL. */
	public void rotatePrint(int station, int rotation) throws JposException {
		checkEnabled();
		if (!m_Properties.isValidRotationValue(2, rotation))
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		// PTR_RP_NORMAL submits the collected actions when a rotation is open; otherwise it only
		// resets PrintingRotation.
		if (rotation == POSPrinterConst.PTR_RP_NORMAL) {
			RotatePrintAction rotate = m_rotation;
			m_rotation = null;
			m_Properties.m_printingRotation = rotation;
			if (rotate != null)
				submit(rotate, station);
			return;
		}
		// A new rotation replaces an open one, dropping the actions it held.
		m_rotation = new RotatePrintAction(station, rotation);
		m_Properties.m_printingRotation = rotation;
	}

	public void setLogo(int location, String data) throws JposException {
		checkOpened();
		// The logo is validated now but stored as text, and it is translated again each time
		// ESC|tL or ESC|bL appears in print data.
		translate(data, true);
		if (location == POSPrinterConst.PTR_L_TOP)
			m_Properties.m_topLogo = data;
		else if (location == POSPrinterConst.PTR_L_BOTTOM)
			m_Properties.m_bottomLogo = data;
		else
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	//------------------------------- Barcodes -------------------------------

	/** Prints with GS k (format with length), PDF417 with GS ( k; height and width in map mode units. */
	public void printBarCode(int station, String data, int symbology, int height, int width, int alignment, int textPosition) throws JposException {
		checkEnabled();
		// Data must be 1 to 255 characters, since GS k carries the length in one byte; the height
		// and width must be positive.
		if (!m_Properties.IsValidBarcodeSymbology(symbology) || data.length() == 0 || data.length() > 255 || height <= 0 || width <= 0)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		// The values are GS k function B symbology codes (65 to 73); PDF417 takes 0 here and is
		// sent with GS ( k instead.
		int type;
		switch (symbology) {
		case POSPrinterConst.PTR_BCS_UPCA: type = 65; break;
		case POSPrinterConst.PTR_BCS_UPCE: type = 66; break;
		case POSPrinterConst.PTR_BCS_EAN13: type = 67; break;
		case POSPrinterConst.PTR_BCS_Code39: type = 69; break;
		case POSPrinterConst.PTR_BCS_Code93: type = 72; break;
		case POSPrinterConst.PTR_BCS_PDF417: type = 0; break; // GS ( k
		case POSPrinterConst.PTR_BCS_Codabar: type = 71; break;
		case POSPrinterConst.PTR_BCS_Code128: type = 73; break;
		case POSPrinterConst.PTR_BCS_ITF: type = 70; break;
		default: type = 68; // JAN8, EAN8
		}
		// GS H: 1 above, 2 below; any other text position prints no text.
		int text = textPosition == POSPrinterConst.PTR_BC_TEXT_ABOVE ? 1 : textPosition == POSPrinterConst.PTR_BC_TEXT_BELOW ? 2 : 0;
		// Code128 data without a leading '{' gets code set B, so "12345" is sent as "{B12345".
		String code = (type == 73 && !data.startsWith("{")) ? "{B" + data : data;
		int dots = m_Properties.Convert2Dots(width, m_Properties.m_mapMode);
		// A width of 300 dots and the 7-char "{B12345" give 300 / 77 = 3 dots per module, kept
		// between 2 and 6.
		int module = Math.max(2, Math.min(6, dots / Math.max(1, code.length() * 11)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The height in dots is kept within 1..255 to fit the one-byte GS h value.
		byte[] head = {0x1B, 'a', (byte) align(alignment), 0x1D, 'h', (byte) Math.max(1, Math.min(255, m_Properties.Convert2Dots(height, m_Properties.m_mapMode))),
				0x1D, 'w', (byte) module, 0x1D, 'H', (byte) text, 0x1D, 'k', (byte) type, (byte) code.length()};
		if (type == 0) {
			// PDF417: module width, store the data, print it
			int n = code.length() + 3;
			// n counts the data plus the three bytes "0P0", so 20 characters give pL 23 and pH 0.
			// The module width is module + 1, capped at 8.
			head = new byte[] {0x1B, 'a', (byte) align(alignment), 0x1D, '(', 'k', 3, 0, '0', 'C', (byte) Math.min(8, module + 1), 0x1D, '(', 'k', (byte) n, (byte) (n >> 8), '0', 'P', '0'};
		}
		out.write(head, 0, head.length);
		out.write(toBytes(code), 0, code.length());
		// PDF417 prints only after this GS ( k print command, which follows the stored data.
		if (type == 0)
			out.write(new byte[] {0x1D, '(', 'k', 3, 0, '0', 'Q', '0'}, 0, 8);
		// A line feed ends the barcode, and ESC a 0 puts the alignment back to left for the text
		// after it.
		out.write(new byte[] {0x0A, 0x1B, 'a', 0}, 0, 4);
		submit(new DataAction(PrinterAction.PRINT_BARCODE, out.toByteArray()), station);
	}

	// PTR_BC/BM_LEFT, CENTER, RIGHT (or a position) as ESC a n
	private static int align(int alignment) {
		// Any other value, including a numeric position, maps to left.
		return alignment == POSPrinterConst.PTR_BC_CENTER ? 1 : alignment == POSPrinterConst.PTR_BC_RIGHT ? 2 : 0;
	}

	private byte[] toBytes(String text) {
		try {
			// Character set 437 gives the name "Cp437"; a name the JVM does not know falls back to
			// the platform default encoding.
			return text.getBytes(m_Properties.isUnicodeCharacterSet() ? "UTF-8" : "Cp" + m_Properties.m_characterSet);
		} catch (UnsupportedEncodingException e) {
			return text.getBytes();
		}
	}

	//------------------------------- Bitmaps -------------------------------

	public void printBitmap(int station, String fileName, int width, int alignment) throws JposException {
		checkEnabled();
		submit(new DataAction(PrinterAction.PRINT_BITMAP, bitmap(fileName, null, width, alignment)), station);
	}

	public void printMemoryBitmap(int station, byte[] data, int type, int width, int alignment) throws JposException {
		checkEnabled();
		// ImageIO finds the format from the bytes themselves; the type argument is not consulted.
		submit(new DataAction(PrinterAction.PRINT_BITMAP, bitmap(null, data, width, alignment)), station);
	}

	/** Keeps bitmap n (1..20) for ESC|nB. */
	public void setBitmap(int bitmapNumber, int station, String fileName, int width, int alignment) throws JposException {
		checkEnabled();
		// Slot 0 is never filled, so ESC|0B and numbers above 20 cannot print a stored bitmap.
		if (bitmapNumber < 1 || bitmapNumber > 20 || station != POSPrinterConst.PTR_S_RECEIPT)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		// An empty file name clears the slot. Otherwise the raster is built now, with the
		// alignment and any open bitmap rotation fixed into its bytes.
		m_bitmaps[bitmapNumber] = fileName.equals("") ? null : bitmap(fileName, null, width, alignment);
	}

	/**
	 * A picture file (or its bytes) as a raster image, GS v 0: black where the pixel is dark,
	 * scaled to width (map mode units, PTR_BM_ASIS keeps it), turned for a bitmap rotation.
	 */
	private byte[] bitmap(String fileName, byte[] data, int width, int alignment) throws JposException {
		BufferedImage image;
		try {
			image = fileName != null ? javax.imageio.ImageIO.read(new File(fileName))
					: javax.imageio.ImageIO.read(new ByteArrayInputStream(data));
		} catch (Exception e) {
			// Any read error, like a format ImageIO cannot read (null), ends as JPOS_E_NOEXIST.
			image = null;
		}
		if (image == null)
			throw new JposException(JposConst.JPOS_E_NOEXIST);
		// A 640x480 image with PTR_BM_ASIS stays 640x480; with a width of 320 dots the height is
		// 480 * 320 / 640 = 240.
		int w = width == POSPrinterConst.PTR_BM_ASIS ? image.getWidth() : m_Properties.Convert2Dots(width, m_Properties.m_mapMode);
		int h = Math.max(1, image.getHeight() * w / Math.max(1, image.getWidth()));
		// Images turn only while a rotation is open and the properties call for bitmap rotation.
		int angle = (m_rotation != null && m_Properties.isRotateBitmap()) ? m_Properties.getRotationAngle(m_rotation.getRotation()) : 0;
		// At 90 or 270 degrees the output's width and height swap, and the turned width must fit
		// the paper.
		int ow = (angle == 90 || angle == 270) ? h : w, oh = (angle == 90 || angle == 270) ? w : h;
		if (ow <= 0 || ow > m_Properties.getPaperDotsWidth())
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		BufferedImage mono = new BufferedImage(ow, oh, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = mono.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, ow, oh);
		// Rotating about the centre of the output keeps the turned image inside it.
		g.translate(ow / 2.0, oh / 2.0);
		g.rotate(Math.toRadians(-angle)); // the angle counts counter-clockwise
		g.drawImage(image, -w / 2, -h / 2, w, h, null);
		g.dispose();
		// A width of 300 dots gives 38 bytes a row; the last 4 bits stay 0 (white) because x + k
		// passes ow.
		int rowBytes = (ow + 7) / 8;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// GS v 0 with mode 0, then the row bytes and the number of rows, each as a low and a high
		// byte.
		byte[] head = {0x1B, 'a', (byte) align(alignment), 0x1D, 'v', '0', 0, (byte) rowBytes, (byte) (rowBytes >> 8), (byte) oh, (byte) (oh >> 8)};
		out.write(head, 0, head.length);
		for (int y = 0; y < oh; y++)
			for (int x = 0; x < rowBytes * 8; x += 8) {
				int b = 0;
				for (int k = 0; k < 8; k++)
					if (x + k < ow && (mono.getRGB(x + k, y) & 0xFF) < 128)
						b |= 0x80 >> k;
				out.write(b);
			}
		out.write(new byte[] {0x1B, 'a', 0}, 0, 3);
		return out.toByteArray();
	}

	//------------------------- UnifiedPOS escape sequences -------------------------

	/**
	 * Turns print data with UnifiedPOS escape sequences (ESC | [!] [number] code) into printer
	 * bytes, ending with PrinterProperties' reset of the attributes. A sequence the printer does
	 * not support gives JPOS_E_ILLEGAL. With bValidate the font state stays as it was.
	 */
	private byte[] translate(String data, boolean bValidate) throws JposException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each call starts from a fresh state, so font changes in one print call are recorded
		// apart from the ones before it.
		PrinterState state = new PrinterState();
		PrinterFontState font = state.m_fontStateAfterCommand;
		char[] command = new char[64];
		int i = 0;
		while (i < data.length()) {
			char c = data.charAt(i);
			// Plain text runs up to the next ESC; an ESC not followed by '|' goes out as text too.
			if (c != 0x1B || i + 1 >= data.length() || data.charAt(i + 1) != '|') {
				int end = data.indexOf(0x1B, i + 1);
				String text = data.substring(i, end < 0 ? data.length() : end);
				out.write(toBytes(text), 0, toBytes(text).length);
				i += text.length();
				continue;
			}
			int j = i + 2;
			boolean bNot = j < data.length() && data.charAt(j) == '!';
			if (bNot)
				j++;
			int start = j;
			while (j < data.length() && Character.isDigit(data.charAt(j)))
				j++;
			int n = j > start ? Integer.parseInt(data.substring(start, j)) : -1;
			int codeStart = j;
			while (j < data.length() && Character.isLowerCase(data.charAt(j)))
				j++;
			// A sequence that runs to the end of the data without a closing character is refused.
			if (j >= data.length())
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			String code = data.substring(codeStart, j + 1);
			i = j + 1;
			int k = 0;
			// n is the percentage, 100 when absent. "P" writes only the cut command; "fP" writes
			// the feed too.
			if (code.equals("P") || code.equals("fP")) {
				byte[] cut = cut(n < 0 ? 100 : n);
				out.write(cut, code.equals("P") ? 3 : 0, code.equals("P") ? 3 : cut.length);
			} else if (code.equals("B") && n >= 1 && n <= 20 && m_bitmaps[n] != null) {
				out.write(m_bitmaps[n], 0, m_bitmaps[n].length);
			} else if (code.equals("tL") || code.equals("bL")) {
				// Logos are translated recursively with the same bValidate, so their own trailing
				// restore bytes are included.
				byte[] logo = translate(code.equals("tL") ? m_Properties.m_topLogo : m_Properties.m_bottomLogo, bValidate);
				out.write(logo, 0, logo.length);
			} else if (code.equals("lF")) {
				// Feeds n lines, 1 when no number is given, at most 255.
				out.write(new byte[] {0x1B, 'd', (byte) Math.min(255, n < 0 ? 1 : n)}, 0, 3);
			} else if (code.equals("E") && n >= 0 && i + n <= data.length()) {
				out.write(toBytes(data.substring(i, i + n)), 0, n);
				i += n;
			} else if (code.equals("fT") && (n == 1 || n == 2)) {
				// fT 1 and 2 select ESC M 0 and ESC M 1.
				font.m_nCondenseFont = n - 1;
				out.write(new byte[] {0x1B, 'M', (byte) (n - 1)}, 0, 3);
			} else if (code.equals("bC")) {
				font.m_nBold = bNot ? 0 : 1;
				// With '!' the attribute is switched off. The helper fills command and returns its
				// length, which is written after the chain of cases.
				k = m_printer.SetBold(!bNot, command);
			} else if (code.equals("uC")) {
				font.m_nUnderline = bNot ? 0 : 1;
				k = m_printer.UnderLine(!bNot, command);
			} else if (code.equals("iC")) {
				font.m_nItalic = bNot ? 0 : 1;
				k = m_printer.SetItalic(!bNot, command);
			} else if (code.equals("C") && n >= 1 && n <= 4) {
				// 1 is normal, 2 double wide, 3 double high, 4 both.
				font.m_nDoubleWidth = (n == 2 || n == 4) ? 1 : 0;
				font.m_nDoubleHeight = (n == 3 || n == 4) ? 1 : 0;
				k = m_printer.PTR_DoubleFontSize(font.m_nDoubleWidth == 1, font.m_nDoubleHeight == 1, command);
			} else if (code.equals("tbC")) {
				font.m_nSubScript = bNot ? 0 : 1;
				k = m_printer.SubScript(!bNot, command);
			} else if (code.equals("tpC")) {
				font.m_nSuperScript = bNot ? 0 : 1;
				k = m_printer.SuperScript(!bNot, command);
			} else if (code.equals("cA") || code.equals("rA") || code.equals("lA")) {
				// "lcr".indexOf gives 0, 1 or 2, which is the ESC a alignment value.
				font.m_nTextAlign = "lcr".indexOf(code.charAt(0));
				out.write(new byte[] {0x1B, 'a', (byte) font.m_nTextAlign}, 0, 3);
			} else if (code.equals("N")) {
				k = m_Properties.getRestoreCurrentPrinterState(command);
			} else
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			for (int m = 0; m < k; m++)
				out.write(command[m]);
		}
		// Only printing calls store the font state in the properties; validateData and setLogo
		// leave it alone.
		if (!bValidate)
			m_Properties.setFontProperties(state);
		// The restore bytes always end the output, so attributes set inside one print call do not
		// carry over to the next.
		int k = m_Properties.getRestoreCurrentPrinterState(command);
		for (int m = 0; m < k; m++)
			out.write(command[m]);
		return out.toByteArray();
	}

	//------------------------------ Other methods ------------------------------

	public void clearOutput() throws JposException {
		checkClaimed();
		// Only the async manager is cleared; an open transaction or rotation is left as it is.
		m_asyncManager.clearAll();
	}

	/**
	 * Internal: reads the printer's status; external and interactive: prints a test receipt.
	 */
	public void checkHealth(int level) throws JposException {
		checkEnabled();
		if (level == JposConst.JPOS_CH_INTERNAL) {
			// A negative status read counts as no answer from the printer.
			boolean bOk = m_printer.readExtendedStatus(true) >= 0;
			m_Properties.m_checkHealthText = "Internal HCheck: " + (bOk ? "Successful" : "No answer from the printer");
		} else if (level == JposConst.JPOS_CH_EXTERNAL || level == JposConst.JPOS_CH_INTERACTIVE) {
			String name = level == JposConst.JPOS_CH_EXTERNAL ? "External" : "Interactive";
			// The test receipt goes straight to the port, past submit, the paper check and the
			// queue, centred by ESC|cA.
			send(translate("\u001b|cA" + m_Properties.getPhysicalDeviceName() + "\n" + name + " check health\n" + m_Properties.getDeviceServiceDescription() + "\n", false));
			// 90 percent feeds to the cutter, then cuts with GS V 1.
			send(cut(90));
			m_Properties.m_checkHealthText = name + " HCheck: Successful";
		} else
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/** Downloads the file through the printer's bootloader (LR3Firmware); progress comes as status events. */
	public void updateFirmware(String firmwareFileName) throws JposException {
		checkEnabled();
		// The path must name an existing regular file; a directory gets JPOS_E_NOEXIST.
		if (!new File(firmwareFileName).isFile())
			throw new JposException(JposConst.JPOS_E_NOEXIST);
		// Each call builds a new LR3Firmware on the shared port object.
		new LR3Firmware(m_printer).startUpdateFirmware(firmwareFileName);
	}

	private void checkEnabled() throws JposException {
		// The last stage of the chain: open, then claimed, then enabled.
		checkClaimed();
		if (!m_Properties.isEnabled())
			throw new JposException(JposConst.JPOS_E_DISABLED);
	}
}
