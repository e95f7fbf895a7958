package com.garmelio.jpos;

import jpos.JposConst;

/**
 * Description: This class describes Common Printer Properties. Some of them
 * can be used from other devices taking the printer as a base object.
 **/
public class PrinterCommonProperties {
	
	/*******************************************************
	 * Flow Control  constants for properties m_Properties.m_flowControl
	 **********************************************************/
	
	// No Flow Control
	public static final int FC_NONE = 0;
	// CTS/RTS Flow Control
	public static final int FC_CTSRTS = 1;
	// DSR/DTR Flow Control
	public static final int FC_DSRDTR = 2;
	

	/*******************************************
	 * BEGIN JAVPOS COMMON PROPERTIES
	 ******************************************/
	
	/**Returns whether StatisticsService  can retrieve and store device statistics.*/
	public boolean m_capStatisticsReporting;
	/**Returns whether StatisticsService can update device statistics.*/
	public boolean m_capUpdateStatistics;

	
	public int m_capPowerReporting;
	public int m_powerNotify;
	public int m_powerState;
     public int m_state;
	public String m_checkHealthText;

	public boolean m_capCompareFirmwareVersion;
	public boolean m_capUpdateFirmware;
		
	public int m_outputID;

	public boolean m_deviceEnabled;
    public boolean m_freezeEvents;
    public boolean m_claimed;

    public boolean m_opened;
    
   	/*******************************************
	 * END JAVPOS COMMON PROPERTIES
	 ******************************************/
   	
   	
   	
	public void setBusyState() {
		m_state = JposConst.JPOS_S_BUSY;
	}
	
	public void setIdleState() {
		m_state = JposConst.JPOS_S_IDLE;
	}
	/**
	 * Description: Returns if claimed .
	 */
	public boolean isClaimed(){
		return this.m_claimed;
	}
	
	/**
	 * Description: Returns if enabled.
	 */
	public boolean isEnabled(){
		return this.m_deviceEnabled;
	}
	
	public boolean isOpened(){
		return m_opened;
	}
		
	public String getPropertiesID(){
		return "";
	}
	
	/**
	 * Description: Checks if the bit at bitpos is ON/OFF .
	 * 
	 * @param value a byte to check
	 * @param bitpos the bit position
	 */
	
	public	boolean		CheckBitOn(byte value,int bitpos){

		// Promotion to int keeps the mask correct for bit 7: the mask (byte)0x80 becomes -128, and
		// value & -128 is non-zero only when bit 7 is set. Example: value 0x05, bitpos 2 gives
		// 0x05 & 0x04 = 4, so true. For bitpos 8 to 31 the byte cast yields 0 and the result is
		// always false.
		if ((value & (byte) (1 << bitpos)) == 0)
			return false;
		else
			return true;	
	
	}
	
	
	/**
	 * Does nothing in this class. The status bytes are not read here.
	 */
	public void updateDeviceStatus(byte[] cmd,EventManager eventManager){}
	
	

}
