/*
 * Holds font attributes as ints, where -1 means unknown, 0 off and 1 on; alignment and scale
 * factors use their own values. The constructor and setToInit mark everything unknown except
 * alignment, which is left-aligned. setToInit also sets both scales to 1, while the constructor
 * leaves them at -1. setState overlays only the known values of another state, whereas copyState
 * copies every field, unknowns included. The query methods count only STATE_TRUE as on, and the
 * scale getters never return less than 1.
 */
package com.garmelio.jpos;

public class PrinterFontState {
	
	// user might want to set this properties before
	// printing using java or our commands
	public	int m_nBold;
	public	int 	m_nItalic;

	/**
	 * setToNormal sets face back to unknown and leaves both scales unchanged.
	 */
	public	int 	m_nFontFace;
	public	int		m_nUnderline;
	public	int		m_nDoubleHeight;
	public	int		m_nDoubleWidth;
	
	public	int		m_nSubScript ;
	public	int		m_nSuperScript ;
	public	int		m_nTextAlign;
	public	int		m_nCondenseFont;
	public	int		m_nScaleHorizontally;
	public	int		m_nScaleVertically;
	
	/*************************************************************
	 * Constants for use
	 *************************************************************/
	
	
	public static final int STATE_UNKNOWN =-1;
	public static final int STATE_FALSE =0;
	public static final int STATE_TRUE =1;
	
	/**
	 * Left shares the value 0 with STATE_FALSE.
	 */
	public static final	int STATE_TEXT_ALIGN_LEFT = 0;
	public static final int STATE_TEXT_ALIGN_CENTER=	1;
	public static final int STATE_TEXT_ALIGN_RIGHT	=2;
		
	public PrinterFontState() {
		
		// unknown state for the beginning
		m_nBold  = STATE_UNKNOWN;
		m_nItalic= STATE_UNKNOWN ;
		m_nFontFace= STATE_UNKNOWN ;
		m_nUnderline= STATE_UNKNOWN;
		m_nDoubleHeight= STATE_UNKNOWN;
		m_nDoubleWidth = STATE_UNKNOWN;
		
		m_nSubScript  = STATE_UNKNOWN;
		 m_nSuperScript  = STATE_UNKNOWN;
		// Alignment starts known, so calling setState with a freshly built state overwrites the
		// target's alignment with left (0 != -1).
		m_nTextAlign  = STATE_TEXT_ALIGN_LEFT;
		m_nCondenseFont = STATE_UNKNOWN;
		
		// The getters still report 1 for these, since -1 is not greater than 1.
		m_nScaleHorizontally = STATE_UNKNOWN;
		m_nScaleVertically = STATE_UNKNOWN;
			
	}
	
// sets to the initial state
	/**
	 * Description:Not intend to use this function outside this class .
	 */
	public void setToInit(){
		
		 m_nBold = STATE_UNKNOWN;
		 m_nItalic = STATE_UNKNOWN;
		 m_nFontFace = STATE_UNKNOWN ;
		 m_nUnderline = STATE_UNKNOWN;
		 m_nDoubleHeight = STATE_UNKNOWN;
		 m_nDoubleWidth = STATE_UNKNOWN;
			
		 m_nSubScript = STATE_UNKNOWN;
		  m_nSuperScript = STATE_UNKNOWN;
		 m_nTextAlign = STATE_TEXT_ALIGN_LEFT;
		 m_nCondenseFont = STATE_UNKNOWN;
		 // Here 1 means unscaled, and the getters treat any value up to 1 the same way.
		 m_nScaleHorizontally = 1; 	// normal state
		 m_nScaleVertically = 1;		// normal state
	}
	/**
	 * Description:Not intend to use this function outside this class .
	 */
	public void setToNormal(){
		m_nBold  = STATE_FALSE;
		m_nItalic= STATE_FALSE;
		m_nFontFace= STATE_UNKNOWN ;  
		m_nUnderline= STATE_FALSE;
		m_nDoubleHeight= STATE_FALSE;
		m_nDoubleWidth = STATE_FALSE;
		
		m_nSubScript  = STATE_FALSE;
		 m_nSuperScript  = STATE_FALSE;
		m_nTextAlign  = STATE_TEXT_ALIGN_LEFT;
		m_nCondenseFont = STATE_FALSE;
	}

	/**
	 * 
	 * Description: Copy the values from another fontstate object.
	 * @param fontState
	 */
	public void copyState(PrinterFontState fontState){
		// copies from another state
		m_nBold = fontState.m_nBold;
		m_nItalic = fontState.m_nItalic;
		m_nFontFace = fontState.m_nFontFace;
		m_nUnderline = fontState.m_nUnderline;
		m_nDoubleHeight = fontState.m_nDoubleHeight;
		m_nDoubleWidth = fontState.m_nDoubleWidth;
		
		m_nSubScript = fontState.m_nSubScript;
		m_nSuperScript = fontState.m_nSuperScript;
		m_nTextAlign = fontState.m_nTextAlign;
		m_nCondenseFont = fontState.m_nCondenseFont;
		m_nScaleHorizontally = fontState.m_nScaleHorizontally;
		m_nScaleVertically = fontState.m_nScaleVertically;
		
	}
	
	// copies only the values that are not unknown in the given state
	public void setState(PrinterFontState fontState){
		// For example, if the target's bold is 1 and the source's is -1, bold stays 1; if the
		// source's italic is 0, the target's italic becomes 0.
		if(fontState.m_nBold != STATE_UNKNOWN)
			m_nBold = fontState.m_nBold ;
		if(fontState.m_nItalic != STATE_UNKNOWN)
			m_nItalic = fontState.m_nItalic ;
		
		if(fontState.m_nFontFace != STATE_UNKNOWN){
			m_nFontFace = fontState.m_nFontFace ;
			
		}
		
		
		if(fontState.m_nUnderline != STATE_UNKNOWN)
			m_nUnderline = fontState.m_nUnderline ;
		if(fontState.m_nDoubleHeight != STATE_UNKNOWN)
			m_nDoubleHeight = fontState.m_nDoubleHeight ;
		if(fontState.m_nDoubleWidth != STATE_UNKNOWN)
			m_nDoubleWidth = fontState.m_nDoubleWidth ;
		if(fontState.m_nSubScript != STATE_UNKNOWN)
			m_nSubScript = fontState.m_nSubScript ;
		if(fontState.m_nSuperScript != STATE_UNKNOWN)
			m_nSuperScript = fontState.m_nSuperScript ;
		if(fontState.m_nTextAlign != STATE_UNKNOWN)
			m_nTextAlign = fontState.m_nTextAlign ;
		if(fontState.m_nCondenseFont != STATE_UNKNOWN)
			m_nCondenseFont = fontState.m_nCondenseFont ;
		// Only -1 is skipped; a 0 scale would be copied, and the getters would then report it as
		// 1.
		if(fontState.m_nScaleHorizontally != STATE_UNKNOWN)
			m_nScaleHorizontally = fontState.m_nScaleHorizontally ;
		if(fontState.m_nScaleVertically != STATE_UNKNOWN)
			m_nScaleVertically = fontState.m_nScaleVertically ;
	}


	/**
	 * Desciption: Returns true if Double Height is ON.
	 */
	public boolean	isDoubleHeight(){
		// Unknown (-1) counts as off, like 0.
		if(m_nDoubleHeight == this.STATE_TRUE)
			return true;
		else 
			return false;
	}
	/**
	 * Desciption: Returns true if Condense Font, SubScript or SuperScript is ON.
	 */
	public boolean	IsCondenseFont(){
		// True if any one of the three attributes is 1.
		if(m_nCondenseFont == this.STATE_TRUE)
			return true;
		else if(m_nSubScript == this.STATE_TRUE)
			return true;
		else if(m_nSuperScript == this.STATE_TRUE)
			return true;
		else
			return false;
	}
	/**
	 * Desciption: Returns true if DoubleWidthFont Is ON.
	 */
	public boolean	IsDoubleWidth(){
		if(m_nDoubleWidth == this.STATE_TRUE)
			return true;
		else 
			return false;
	}
	
/*****************************************************************
 * Horizontal and vertical scaling
 *****************************************************************/
	void SetScaleHorizontally(int nValue)
	{
		// These scale methods are package-private, so only code in this package can call them.
		m_nScaleHorizontally = nValue;
	}
	
	void SetScaleVertically(int nValue)
	{
		m_nScaleVertically = nValue;
	}

	boolean IsScaleHorizontally()
	{
		// Only factors above 1 count as scaling; 1, 0 and -1 all report false.
		if(m_nScaleHorizontally > 1)
			return true;
		else
			return false;
	}

	boolean IsScaleVertically()
	{
		if(m_nScaleVertically > 1)
			return true;
		else
			return false;
		
	}

	int	GetScaleHorizontallyValue()
	{
		// For example, 3 returns 3, while -1 or 0 returns 1.
		if(m_nScaleHorizontally > 1)
			return m_nScaleHorizontally;
		else
			return 1;

	}
	
	int	GetScaleVerticallyValue()
	{
		if(m_nScaleVertically > 1)
			return m_nScaleVertically;
		else
			return 1;

	}
	
}
