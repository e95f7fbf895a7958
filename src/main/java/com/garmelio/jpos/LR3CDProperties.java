package com.garmelio.jpos;

import jpos.CashDrawerConst;
import jpos.JposConst;

/**
 * Description: The properties of the cash drawer on the printer's drawer port.
 **/
public class LR3CDProperties extends PrinterCommonProperties {

	public boolean m_capStatus;
	public boolean m_capStatusMultiDrawerDetect;
	public boolean m_drawerOpened;

	// drawer kick pulse length in ms (PulseOnTime)
	public int m_pulseOn;
	// what a low drawer pin means: 1 open, 0 closed (from PinOpen)
	public int m_pinLowMeaning;

	// the printer's port, taken from the printer's entry
	public int m_flowcontrol;
	public int m_portType;
	public int m_baudRate;
	public String m_portName;

	public String m_logicalDeviceName;
	public String m_printerName;

	public void initAfterOpen() {
		m_capStatus = true;
		m_capStatusMultiDrawerDetect = false;
		m_drawerOpened = false;
		m_capPowerReporting = JposConst.JPOS_PR_NONE;
		m_powerNotify = JposConst.JPOS_PN_DISABLED;
		m_powerState = JposConst.JPOS_PS_UNKNOWN;
		m_checkHealthText = "";
	}

	/** status: the printer's status (SerialPrinter.readExtendedStatus); bit 2 is the drawer pin. */
	public boolean checkDrawerIsOpen(int status) {
		boolean bPinLow = !CheckBitOn((byte) status, 2);
		return bPinLow == (m_pinLowMeaning == 1);
	}

	public void updateDeviceStatus(byte[] status, EventManager eventManager) {
		if (!isEnabled())
			return;
		boolean bOpened = checkDrawerIsOpen(status[0]);
		if (bOpened != m_drawerOpened) {
			m_drawerOpened = bOpened;
			eventManager.addStatusUpdateEvent(bOpened ? CashDrawerConst.CASH_SUE_DRAWEROPEN : CashDrawerConst.CASH_SUE_DRAWERCLOSED);
		}
	}

}
