package com.garmelio.jpos;

import jpos.JposConst;
import jpos.JposException;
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

	PrinterProperties m_Properties;
	EventManager m_eventManager;
	SerialPrinter m_printer;

	// the port, from the registry entry
	private String m_portName;
	private int m_baudRate;
	private int m_flowControl;
	private int m_portType;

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
		if (m_Properties.isOpened())
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(logicalName);
		if (entry == null || entry.getProp("Interface") == null)
			throw new JposException(JposConst.JPOS_E_NOEXIST);
		m_portName = entry.getProp("Interface").getValueAsString();
		m_baudRate = intProp(entry, m_portName.indexOf('.') > 0 ? "Port" : "BaudRate", 9600);
		m_flowControl = intProp(entry, "FlowControl", PrinterCommonProperties.FC_CTSRTS);
		m_portType = intProp(entry, "PortType", LogicUSB.PORTTYPE_SERIAL);
		m_Properties.initProperties();
		m_Properties.m_logicalDeviceName = logicalName;
		m_eventManager.setEventCallbacks(eventCallbacks);
		m_Properties.m_opened = true;
	}

	private static int intProp(JposEntry entry, String name, int value) {
		String text = entry.getProp(name) == null ? null : entry.getProp(name).getValueAsString();
		return (text == null || text.equals("")) ? value : Integer.parseInt(text);
	}

	/** Opens the port; JPOS_E_NOHARDWARE when it cannot be opened. */
	public void claim(int timeout) throws JposException {
		checkOpened();
		if (m_Properties.isClaimed())
			return;
		if (m_printerClaimed)
			throw new JposException(JposConst.JPOS_E_CLAIMED);
		m_Properties.setBusyState();
		if (m_printer.initializePort(m_portName, m_baudRate, m_flowControl, m_portType) == 0) {
			m_Properties.setIdleState();
			throw new JposException(JposConst.JPOS_E_NOHARDWARE);
		}
		m_printerClaimed = true;
		m_Properties.m_claimed = true;
		m_Properties.setIdleState();
	}

	/** Enabling resets the printer and starts the status reader and the events. */
	public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
		checkClaimed();
		if (m_Properties.m_deviceEnabled == deviceEnabled)
			return;
		m_Properties.m_deviceEnabled = deviceEnabled;
		if (deviceEnabled) {
			m_printer.StartEscBemaCommandSet(null);
			m_printer.addReceiver(m_Properties, m_eventManager);
			m_printer.startThread();
			m_eventManager.startThread();
		} else {
			m_printer.stopThread();
			m_printer.removeReceiver(m_Properties);
			m_eventManager.stopThread();
		}
	}

	public void release() throws JposException {
		checkClaimed();
		setDeviceEnabled(false);
		m_printer.closePort();
		m_printerClaimed = false;
		m_Properties.m_claimed = false;
	}

	public void close() throws JposException {
		checkOpened();
		if (m_Properties.isClaimed())
			release();
		m_Properties.m_opened = false;
	}

	public void deleteInstance() throws JposException {
	}

	public void setFreezeEvents(boolean freezeEvents) throws JposException {
		m_eventManager.setFreezed(freezeEvents);
		m_Properties.m_freezeEvents = freezeEvents;
	}

	public void setPowerNotify(int powerNotify) throws JposException {
		m_Properties.m_powerNotify = powerNotify;
	}

	private void checkOpened() throws JposException {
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

	//------------------------------- Methods -------------------------------

	public void checkHealth(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void directIO(int a, int[] b, Object c) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setAsyncMode(boolean a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setCharacterSet(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setFlagWhenIdle(boolean a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setJrnLetterQuality(boolean a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setJrnLineChars(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setJrnLineHeight(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setJrnLineSpacing(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setMapMode(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setRecLetterQuality(boolean a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setRecLineChars(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setRecLineHeight(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setRecLineSpacing(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setRotateSpecial(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setSlpLetterQuality(boolean a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setSlpLineChars(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setSlpLineHeight(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setSlpLineSpacing(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void beginInsertion(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void beginRemoval(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void clearOutput() throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void cutPaper(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void endInsertion() throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void endRemoval() throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void printBarCode(int a, String b, int c, int d, int e, int f, int g) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void printBitmap(int a, String b, int c, int d) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void printImmediate(int a, String b) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void printNormal(int a, String b) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void printTwoNormal(int a, String b, String c) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void rotatePrint(int a, int b) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setBitmap(int a, int b, String c, int d, int e) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setLogo(int a, String b) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void transactionPrint(int a, int b) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void validateData(int a, String b) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setCartridgeNotify(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setJrnCurrentCartridge(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setRecCurrentCartridge(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setSlpCurrentCartridge(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void changePrintSide(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void markFeed(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setMapCharacterSet(boolean a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void resetStatistics(String a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void retrieveStatistics(String[] a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void updateStatistics(String a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setPageModeHorizontalPosition(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setPageModePrintArea(String a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setPageModePrintDirection(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setPageModeStation(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setPageModeVerticalPosition(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void clearPrintArea() throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void compareFirmwareVersion(String a, int[] b) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void pageModePrint(int a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void updateFirmware(String a) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void printMemoryBitmap(int a, byte[] b, int c, int d, int e) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}
}
