package com.garmelio.jpos;

/**
 * Description: This class will keep the status of the printer at a specific time.This
 * is helpfull if you want to change the state of the printer while you have additional
 * actions to process
 **/
public class PrinterState {

	
	public	int m_mapMode;
	public	int m_recLineChars;
	public	int m_recLineHeight;
 	public	int m_recLineSpacing;
	public	int m_recLineWidth;
	/**
	 * Not set in the constructor, so it stays 0 until saveCurrentState runs.
	 */
	public	int	m_nRotation;
	public	boolean m_recLetterQuality;
	
//	fontstate
	public	PrinterFontState m_fontState;
	/**
	 * saveCurrentState does not touch this field.
	 */
	public	PrinterFontState m_fontStateAfterCommand;
	
	public PrinterState() {
		
		m_mapMode = 0;
		m_recLineChars = 0;
		m_recLineHeight = 0;
	 	m_recLineSpacing = 0;
		m_recLineWidth = 0;
		m_recLetterQuality = false;
		m_fontState = new PrinterFontState();
		m_fontStateAfterCommand = new PrinterFontState();
		
	}
	
	
	/**
	 * Description saves the current state of the printer
	 * 
	 * @param printerProperties
	 */
	public void saveCurrentState(PrinterProperties printerProperties){
		
		// keep the status of the printer prior to action
		m_mapMode = printerProperties.m_mapMode;
		m_recLineChars = printerProperties.m_recLineChars;
		m_recLineHeight = printerProperties.m_recLineHeight;
		m_recLineSpacing = printerProperties.m_recLineSpacing;
		m_recLineWidth = printerProperties.m_recLineWidth;
		m_nRotation = printerProperties.m_printingRotation;
		m_recLetterQuality = printerProperties.m_recLetterQuality;
		// Copies the values into this state's own PrinterFontState, so later changes to the
		// printer's font state do not alter the snapshot.
		m_fontState.copyState(printerProperties.m_fontState);	
	}

}
