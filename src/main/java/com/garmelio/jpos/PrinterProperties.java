/*
 * Holds the state of a JavaPOS POS printer service: capability flags, current property values, and
 * the paper and font geometry that decide receipt line width and characters per line.
 * initProperties fills the defaults, some of which depend on m_printerModel, so the model must be
 * set before it runs. setPaperWidth and setFontProperties recompute m_recLineWidth,
 * m_recLineChars, height and spacing from the paper index and the font state. The unit helpers
 * convert between printer dots (8 per mm) and the JavaPOS map modes. updateDeviceStatus decodes
 * two status bytes, updates the power, cover and paper fields, and posts status events through the
 * EventManager.
 */
package com.garmelio.jpos;

import jpos.JposConst;
import jpos.POSPrinterConst;

/**
 * Fields are public, so any holder of the object can change them without going through the methods
 * below; it is those methods that keep paper width, line width, line chars and font state
 * consistent with each other.
 */
public class PrinterProperties extends PrinterCommonProperties
{
	// Printer model MP4000=0, Pireus=1
	public int m_printerModel;	
	
	// Printer capabilities
	//
	public int m_capCharacterSet;			//	O
	public boolean m_capConcurrentJrnRec;	//	O
	public boolean m_capConcurrentJrnSlp;  //  O
	public boolean m_capConcurrentPageMode;//	O
	public boolean m_capConcurrentRecSlp;	//	O
	public boolean m_capCoverSensor;		//	MC
	public boolean m_capMapCharacterSet;	//	O
	public boolean m_capTransaction;		//	MC
	public boolean m_capJrnPresent;		//	O
	public boolean m_capRecPresent;		//	MC
	public boolean m_capRec2Color;			//	O
	public boolean m_capRecBarCode;		//	O
	public boolean m_capRecBitmap;			//	O
	public boolean m_capRecBold;			//	O
	public boolean m_capRecDhigh;			//	O
	public boolean m_capRecDwide;			//	O
	public boolean m_capRecDwideDhigh;		//	O
	public boolean m_capRecEmptySensor;	//	O
	public boolean m_capRecItalic;			//	O
	public boolean m_capRecLeft90;			//	O
	public boolean m_capRecNearEndSensor;	//	O
	public boolean m_capRecPapercut;		//	O
	public boolean m_capRecRight90;		//	O
	public boolean m_capRecRotate180;		//	O
	public boolean m_capRecStamp;			//	O
	public boolean m_capRecUnderline;		//	O
	public int  m_capRecCartridgeSensor;	//	O
	public int m_capRecColor;				//	O
	public int m_capRecMarkFeed;			//	O
	public boolean m_capRecPageMode;		//	O
	public boolean m_capSlpPresent;		//	MC
	
	// Printer extended data members
	//
	public PrinterFontState m_fontState;
	/**
	 * When true, isBusy reports false even while m_state is JPOS_S_BUSY.
	 */
	public boolean m_asyncMode;
	public int m_cartridgeNotify;
	/**
	 * Code page number handed to the serial layer in getRestoreCurrentPrinterState; the value
	 * 65001 makes isUnicodeCharacterSet return true.
	 */
	public int m_characterSet;
	public String m_characterSetList;
	public boolean m_coverOpen;
	public int m_errorLevel;
	public int m_errorStation;
	public String m_errorString;
	public String m_fontTypefaceList;
	public boolean m_flagWhenIdle;
	public boolean m_mapCharacterSet;
	/**
	 * Unit for m_recLineWidth, m_recLineHeight and m_recLineSpacing; mapModeChanged rescales those
	 * three when the unit changes.
	 */
	public int m_mapMode;
	public String m_pageModeArea;
	public int m_pageModeDescriptor;
	public int m_pageModeHorizontalPosition;
	public String m_pageModePrintArea;
	public int m_pageModePrintDirection;
	public int m_pageModeStation;
	public int m_pageModeVerticalPosition;
	
	public int m_rotateSpecial;
	/**
	 * Characters per receipt line; setFontProperties rewrites it from m_nPaperWidth and the font
	 * state, and getCharDotsWidth divides by it.
	 */
	public int m_recLineChars;
	public String m_recLineCharsList;
	public int m_recLineHeight;
	public int m_recLineSpacing;
	/**
	 * Expressed in m_mapMode units; setPaperWidth derives it from the printable width in mm.
	 */
	public int m_recLineWidth;
	public boolean m_recLetterQuality;
	public boolean m_recEmpty;
	public boolean m_recNearEnd;
	public int	m_recSidewaysMaxLines;
	public int	m_recSidewaysMaxChars;
	public int m_recLinesToPaperCut;
	public String m_recBarCodeRotationList;
	public String m_recBitmapRotationList;
	public int m_recCartridgeState;
	public int m_recCurrentCartridge;
	
	/**
	 * Printable width in mm as chosen by setPaperWidth; it stays 0 when the index falls outside 0
	 * to 9.
	 */
	public int m_nPaperValidSize;
	public int m_nPaperSizeIndex;
	/**
	 * Low 12 bits hold the rotation code and the 0xF000 bits hold the bitmap flag; the isRotate
	 * predicates mask with 0x0FFF or 0xF000 before comparing.
	 */
	public int m_printingRotation;
	
	public String m_logicalDeviceName;
	
	/**
	 * Model codes matched against m_printerModel by isMP4000, isPireus and the width tables.
	 */
	static public int PRN_MP4000 = 0;
	static public int PRN_PIREUS = 1;
	
	/**
	 * Line height and spacing written by setFontProperties when double height turns off, and
	 * doubled (48 and 68) when it turns on.
	 */
	static public int MP4000_Default_Line_Height = 24;
	static public int MP4000_Default_Line_Spaceing = 34;
	
	/**
	 * Holds PTR_TP_TRANSACTION or PTR_TP_NORMAL through setTransactionMode; initProperties does
	 * not touch it.
	 */
	public int m_nTransactionMode;
	
	public String m_topLogo;
	public String m_bottomLogo;
	
	/**
	 * Whole paper width chosen by setPaperWidth; the line-chars tables only know 58, 76, 80 and
	 * 82, and any other value gives 0 characters.
	 */
	public int m_nPaperWidth;
	
	public PrinterProperties()
	{
		m_fontState = new PrinterFontState();
		// Runs while m_printerModel is still 0, so the PRN_MP4000 defaults are chosen; calling
		// setPrinterModel and then initProperties again yields the Pireus lists and line sizes.
		initProperties();
	}
	
	public void finalize()
	{ 
		m_fontState = null;
	}
	
	/**
	 * Resets the inherited common properties and the extended ones to their defaults. It does not
	 * touch m_printerModel, m_fontState, m_nTransactionMode or the paper width fields, so those
	 * keep their values across a reset.
	 */
	public void initProperties()
	{
        m_capCompareFirmwareVersion = false;
        m_capPowerReporting = JposConst.JPOS_PR_NONE;
        m_capStatisticsReporting = true;
        m_capUpdateFirmware = false;
        m_capUpdateStatistics = false;
        m_checkHealthText = new String("");
        m_claimed = false;
        m_deviceEnabled = false;
        m_freezeEvents = false;
        m_outputID = 0;
        m_powerNotify = JposConst.JPOS_PN_DISABLED;
        m_powerState = JposConst.JPOS_PS_UNKNOWN;
        
        // extended properties
        m_capCharacterSet = POSPrinterConst.PTR_CCS_ASCII;
        m_capConcurrentJrnRec = false;
        m_capConcurrentJrnSlp = false;
        m_capConcurrentPageMode = false;
        m_capConcurrentRecSlp = false;
        m_capCoverSensor = true;
        m_capMapCharacterSet = true;
        m_capTransaction = true;
        m_capJrnPresent = false;
        m_capRecPresent = true;
        m_capRec2Color = false;
        m_capRecBarCode = true;
        m_capRecBitmap = true;
        m_capRecBold = true;
        m_capRecDhigh = true;
        m_capRecDwide = true;
        m_capRecDwideDhigh = true;
        m_capRecEmptySensor =true;
        m_capRecItalic = true;
        m_capRecLeft90 = true;
        m_capRecNearEndSensor =true;
        m_capRecPapercut = true;
        m_capRecRight90 = true;
        m_capRecRotate180 = true;
        m_capRecStamp = false;
        m_capRecUnderline = true;
        m_capRecCartridgeSensor = 0;
        m_capRecColor = POSPrinterConst.PTR_COLOR_PRIMARY;
        m_capRecMarkFeed = 3;
        m_capRecPageMode = false;
        m_capSlpPresent = false;
        m_asyncMode = false;
        m_cartridgeNotify = POSPrinterConst.PTR_CN_DISABLED;
        m_characterSet = 850;
        // The code page list depends on the model, so it is only right if m_printerModel was set
        // before this call.
        if(isPireus())
    	{
        	m_characterSetList = new String("437,850,858,860,864,866,65001");
    	}
        else
        {
        	m_characterSetList = new String("437,850,858,860,866");
        }
        m_coverOpen = false;
        m_errorLevel = POSPrinterConst.PTR_EL_NONE;
        m_errorStation = 0;
        m_errorString = new String("");
        m_fontTypefaceList = new String("1 Font A, 2 Font B");
        m_flagWhenIdle = false;
        m_mapCharacterSet = false;
        m_mapMode = POSPrinterConst.PTR_MM_DOTS;
        m_pageModeArea = "0,0";
        m_pageModeDescriptor = 0;
        m_pageModeHorizontalPosition = 0;
        m_pageModePrintArea = "0,0,0,0";
        m_pageModePrintDirection = POSPrinterConst.PTR_PD_LEFT_TO_RIGHT;
        m_pageModeStation = 0;
        m_pageModeVerticalPosition = 0;
        m_rotateSpecial = POSPrinterConst.PTR_RP_NORMAL;
        // Both branches give sizes in dots, which is valid because m_mapMode was set to
        // PTR_MM_DOTS just above: Pireus gives 42 chars over 588 dots, the other model 48 chars
        // over 608 dots.
        if(isPireus() ) 
        {
        	m_recLineChars = 42;
        	m_recLineCharsList = new String("21,28,42,56");
        	m_recLineHeight = 24;
        	m_recLineSpacing = 34;
        	m_recLineWidth = 588;
        }
        else
        {
        	m_recLineChars = 48;
        	m_recLineCharsList = new String("24,32,48,64");
        	m_recLineHeight = 24;
        	m_recLineSpacing = 34;
        	m_recLineWidth = 608;
        }
        
        
        m_recLetterQuality = false;
        m_recEmpty = false;
        m_recNearEnd = false;
        m_recSidewaysMaxLines = 0;
        m_recSidewaysMaxChars = 0;
        m_recLinesToPaperCut = 5;
        m_recBarCodeRotationList = new String("0");
        m_recBitmapRotationList = new String("0,R90,L90,180");
        m_recCartridgeState =POSPrinterConst.PTR_CART_UNKNOWN;
        m_recCurrentCartridge = POSPrinterConst.PTR_COLOR_PRIMARY;
        m_topLogo = new String("");
        m_bottomLogo = new String("");
        
        // normal (not rotated) printing
        m_printingRotation = POSPrinterConst.PTR_RP_NORMAL;
        setIdleState();
	}
	
	public String getDeviceServiceDescription()
	{
		return("LR3000 JPOS Service Object. Ver: 1.012.005");
	}
	
	public int getDeviceServiceVersion()
	{
		return(1012000);
	}
	
	public String getPhysicalDeviceDescription()
	{
		return(new String("Logic Controls Thermal Printer"));
	}
	

	public String getPhysicalDeviceName()
	{
		return(new String("GarmeLio.JPOS.POSPrinter"));
	}
	
	/**
	 * Builds a command stream that resets alignment and the text attributes, then re-applies the
	 * double width and height saved in m_fontState and the current line chars. It returns the
	 * number of chars written. A fresh SerialPrinter is configured with the current model and code
	 * page so the commands match the device.
	 */
	int getRestoreCurrentPrinterState(char[] state)
	{
		// Create printer serial driver layer class
		SerialPrinter prnSerial = new SerialPrinter();
		
		// Set printer model for serial driver
		prnSerial.SetPrinterModel(getPrinterModel());
		
		// Set printer codepage for serial driver
		prnSerial.SetPrinterCodePage(m_characterSet);
		
		// j is both the append offset and, at the end, the returned length, so state must have
		// room for every command appended below.
		int j = 0; // current write offset in state
		int k = 0; // size of the current command
		// Scratch buffer reused by every command, so each single command must fit in 256 chars.
		char command[] = new char[256];

		// restore Align
		k = prnSerial.LeftJustify(command);
		SerialPrinter.bufferAppend(state, j, command, k);
		j += k;
		
		k = prnSerial.SetBold(false, command);
		SerialPrinter.bufferAppend(state, j, command, k);
		j += k;
		
		// restore double font size
		k = prnSerial.DoubleFontSize(1, command);
		SerialPrinter.bufferAppend(state, j, command, k);
		j += k;

		k = prnSerial.SetItalic(false, command);
		SerialPrinter.bufferAppend(state, j, command, k);
		j += k;

		k = prnSerial.UPOS_ReverseVideo(false, command);
		SerialPrinter.bufferAppend(state, j, command, k);
		j += k;
		
		k = prnSerial.SubScript(false, command);
		SerialPrinter.bufferAppend(state, j, command, k);
		j += k;
		
		k = prnSerial.SuperScript(false, command);
		SerialPrinter.bufferAppend(state, j, command, k);
		j += k;
		
		k = prnSerial.UnderLine(false, command);
		SerialPrinter.bufferAppend(state, j, command, k);
		j += k;
		
		// restore double font size
		if (m_fontState.isDoubleHeight())
		{
			k = prnSerial.PTR_DoubleFontSize(m_fontState.IsDoubleWidth(), true, command);
		}
		else
		{
			k = prnSerial.PTR_DoubleFontSize(m_fontState.IsDoubleWidth(), false, command);
		}
		SerialPrinter.bufferAppend(state, j, command, k);
		j += k;

		// Sent last, with paper width and the double-height flag, so the line width follows the
		// size commands already appended.
		k = prnSerial.SetLineChars(m_recLineChars, m_nPaperWidth, m_fontState.isDoubleHeight(), command);
		SerialPrinter.bufferAppend(state, j, command, k);
		j += k;
		
		return j;
	}
	
	/**
	 * Maps a paper index to printable width (nValidSize, in mm), whole width and line-chars list,
	 * then recomputes m_recLineWidth in the current map mode. Any model other than PRN_MP4000 gets
	 * 73 mm, width 80 and the "21,42,56" list for every index from 0 to 9.
	 */
	public void setPaperWidth(int nIndex)
	{
		String strSizeList="16,21,32,42";
		String strLineChars = "24,32,48,64";
		String strCondensedLineChars = "34,46,69,92";
		int nValidSize = 0;
		String strCharsList="21,42,56";
		
		int nPrinterModel = this.getPrinterModel();
		
		// The index is stored even when it falls into the default case.
		m_nPaperSizeIndex = nIndex;
		
		// Example for PRN_MP4000 with index 1: 72 mm printable on width 76, which becomes 576 dots
		// below.
		switch(nIndex)
		{
		case 0:
			if(nPrinterModel == PrinterProperties.PRN_MP4000)
			{
				nValidSize = 48;
				m_recLineCharsList = strSizeList;
				m_nPaperWidth = 58;
				
			}
			else
			{
				nValidSize = 73;
				m_recLineCharsList = strCharsList;
				m_nPaperWidth = 80;
			}
			break;
			
		case 1:
			if(nPrinterModel == PrinterProperties.PRN_MP4000)
			{
				nValidSize = 72;
				m_recLineCharsList = strLineChars;
				m_nPaperWidth = 76;
			}
			else
			{
				nValidSize = 73;
				m_recLineCharsList = strCharsList;
				m_nPaperWidth = 80;
			}
			break;
		case 2:
			if(nPrinterModel == PrinterProperties.PRN_MP4000)
			{
				nValidSize = 72;
				m_recLineCharsList = strLineChars;
				m_nPaperWidth = 76;
			}
			else
			{
				nValidSize = 73;
				m_recLineCharsList = strCharsList;
				m_nPaperWidth = 80;
			}
			break;
		case 3:
			if(nPrinterModel == PrinterProperties.PRN_MP4000)
			{
				nValidSize = 76;
				m_recLineCharsList = strLineChars;
				m_nPaperWidth = 80;
			}
			else
			{
				nValidSize = 73;
				m_recLineCharsList = strCharsList;
				m_nPaperWidth = 80;
			}
			break;
		case 4:
			if(nPrinterModel == PrinterProperties.PRN_MP4000)
			{
				nValidSize = 72;
				m_recLineCharsList = strLineChars;
				m_nPaperWidth = 82;
			}
			else
			{
				nValidSize = 73;
				m_recLineCharsList = strCharsList;
				m_nPaperWidth = 80;
			}
			break;
		case 5:
			if(nPrinterModel == PrinterProperties.PRN_MP4000)
			{
				nValidSize = 76;
				m_recLineCharsList = strLineChars;
				m_nPaperWidth = 82;
			}
			else
			{
				nValidSize = 73;
				m_recLineCharsList = strCharsList;
				m_nPaperWidth = 80;
			}
			break;
		case 6:
			if(nPrinterModel == PrinterProperties.PRN_MP4000)
			{
				nValidSize = 80;
				m_recLineCharsList = strLineChars;
				m_nPaperWidth = 82;
			}
			else
			{
				nValidSize = 73;
				m_recLineCharsList = strCharsList;
				m_nPaperWidth = 80;
			}
			break;
		case 7:
			if(nPrinterModel == PrinterProperties.PRN_MP4000)
			{
				nValidSize = 64;
				m_recLineCharsList = strLineChars;
				m_nPaperWidth = 76;
			}
			else
			{
				nValidSize = 73;
				m_recLineCharsList = strCharsList;
				m_nPaperWidth = 80;
			}
			break;
		case 8:
			if(nPrinterModel == PrinterProperties.PRN_MP4000)
			{
				nValidSize = 64;
				m_recLineCharsList = strLineChars;
				m_nPaperWidth = 80;
			}
			else
			{
				nValidSize = 73;
				m_recLineCharsList = strCharsList;
				m_nPaperWidth = 80;
			}
			break;
		case 9:
			if(nPrinterModel == PrinterProperties.PRN_MP4000)
			{
				nValidSize = 64;
				m_recLineCharsList = strLineChars;
				m_nPaperWidth = 82;
			}
			else
			{
				nValidSize = 73;
				m_recLineCharsList = strCharsList;
				m_nPaperWidth = 80;
			}
			break;
		// Unknown index: width fields and list stay as they were, but nValidSize stays 0, so
		// m_nPaperValidSize and m_recLineWidth both become 0.
		default:
			break;
		}
		
		m_nPaperValidSize = nValidSize;
		
		// 72 mm gives 576 dots, which stays 576 in PTR_MM_DOTS or becomes 7200 in PTR_MM_METRIC.
		int nDots = ConvertMMtoDots(nValidSize);
		m_recLineWidth = ConvertDots2(nDots, m_mapMode);
	}
	
	int ConvertMMtoDots(int nMM)
	{
		// Each dot is 0.125 mm, so dividing by it multiplies by 8; the +0.5 rounds half up, so 73
		// mm gives 584 dots.
		double dHdiv = 0.125;
		
		return (int)(((double)nMM) / dHdiv +0.5);
	}
	
	// convert dots to the given map mode unit
	//
	int ConvertDots2(int nDots, int nHorUnit)
	{
		// A dot is first turned into mm (times 0.125) and then divided by the mm size of the
		// target unit. Example: 576 dots is 72 mm, which gives 4082 twips, 2835 thousandths of an
		// inch or 7200 hundredths of a mm. An unknown unit returns 0.
		double dTwipInch = 25.4 / 1440.0;
		double dInch1000 = 25.4 * 0.001;
		double dHdiv2 = 0.01;
		double dHdiv1 = 0.125;
		
		int nResult = 0;
		
		switch(nHorUnit)
		{
		case POSPrinterConst.PTR_MM_DOTS:
			nResult = nDots;
			break;
		case POSPrinterConst.PTR_MM_TWIPS:
			nResult = (int)(((double)nDots) * dHdiv1 / dTwipInch + 0.5);
			break; 
		case POSPrinterConst.PTR_MM_ENGLISH: // 0.001 inch
			nResult = (int)(((double)nDots) * dHdiv1 / dInch1000 + 0.5);
			break;
		case POSPrinterConst.PTR_MM_METRIC: // 0.01 mm
			nResult = (int)(((double)nDots) * dHdiv1 / dHdiv2 + 0.5);
			break;
		default:
			break;
		}

		return nResult;
	}
	
	// convert to dots
	//
	int Convert2Dots(int nValue, int nHorUnit)
	{
		// Inverse of ConvertDots2: the value is turned into mm and then divided by 0.125 mm per
		// dot; 7200 metric gives 576 dots. An unknown unit gives 0, and the rounding means a round
		// trip may drift by one unit.
		double dTwipInch = 25.4 / 1440.0;
		double dInch1000 = 25.4 * 0.001;
		double dHdiv2 = 0.01;
		double dHdiv1 = 0.125;
		
		int nResult = 0;
		
		switch(nHorUnit)
		{
		case POSPrinterConst.PTR_MM_DOTS:
			nResult = nValue;
			break;
		case POSPrinterConst.PTR_MM_TWIPS:
			nResult = (int)(((double)nValue) * dTwipInch / dHdiv1 + 0.5);
			break; 
		case POSPrinterConst.PTR_MM_ENGLISH: // 0.001 inch
			nResult = (int)(((double)nValue) * dInch1000 / dHdiv1 + 0.5);
			break;
		case POSPrinterConst.PTR_MM_METRIC: // 0.01 mm
			nResult = (int)(((double)nValue) * dHdiv2 / dHdiv1 + 0.5);
			break;
		default:
			break;
		}

		return nResult;
	}
	
	public int getValidPaperWidth()
	{
		return m_nPaperValidSize;
	}
	
	public int getWholePaperWidth()
	{
		return m_nPaperWidth;
	}
	
	/**
	 * Characters per line without double width: width 58 gives 32, or 42 when condensed; widths
	 * 76, 80 and 82 give 48 or 64 for PRN_MP4000 and 42 or 56 for Pireus. Any other width gives 0.
	 */
	public int GetNoDoubleWidthLineCharsValue()
	{
		boolean bCompress = m_fontState.IsCondenseFont();
		int nChars = 0;
		
		switch (m_nPaperWidth)
		{
		case 58:
			if(bCompress)
				nChars = 42;
			else
				nChars = 32;
			break;
		case 76:
		case 80:
		case 82:
			if(bCompress)
			{
				if(isPireus())
					nChars = 56;
				else
					nChars = 64;
				
			}
			else
			{
				if(isPireus())
					nChars = 42;
				else
					nChars = 48;
			}
			break;
		default:
			nChars = 0;
			break;
		}
		return nChars;
	}
	
	/**
	 * Half of the single-width table: 16 or 21 on width 58, and 24 or 32 (Pireus 21 or 28) on the
	 * wider papers.
	 */
	private int GetDoubleWidthLineChars()
	{
		boolean bCompress = m_fontState.IsCondenseFont();
		int nChars = 0;
		
		switch (m_nPaperWidth)
		{
		case 58:
			 if(bCompress) 
					nChars = 21;
			  else
					nChars = 16;
			break;
		case 76:
		case 80:
		case 82:
			if(bCompress)
			{
				if(isPireus())
					nChars = 28;
				else
					nChars = 32;
			}
			else
			{
				if(isPireus())
					nChars = 21;
				else
					nChars = 24;
			}
			break;
		default:
			nChars = 0;
			break;
		}
		return nChars;
	}
	
	private int GetNoCondenseLineChars()
	{
		// Reads double width from m_fontState, which setFontProperties has already updated, so the
		// count reflects the new width state.
		boolean bDoubleWidth = m_fontState.IsDoubleWidth();
		int nChars = 0;
		
		switch (m_nPaperWidth)
		{
		case 58:
			 if(bDoubleWidth) 
					nChars = 16;
			  else
					nChars = 32;
			break;
		case 76:
		case 80:
		case 82:
			if(bDoubleWidth)
			{
				if(isPireus())
						nChars = 21;
					else
						nChars = 24;
			}
			else
			{
				if(isPireus())
						nChars = 42;
					else
						nChars = 48;
			}
			break;
		default:
			nChars = 0;
			break;
		}
		return nChars;
	}
	
	private int GetCondenseLineChars()
	{
		// Condensed counts: 42 on width 58 (21 when double width), 64 or 56 on the wider papers,
		// halved when double width is on.
		boolean bDoubleWidth = m_fontState.IsDoubleWidth();
		int nChars = 0;
		
		switch (m_nPaperWidth)
		{
		case 58:
			 if(bDoubleWidth) 
					nChars = 21;
			  else
					nChars = 42;
			break;
		case 76:
		case 80:
		case 82:
			if(bDoubleWidth)
			{
				if(isPireus())
						nChars = 28;
					else
						nChars = 32;
			}
			else
			{
				if(isPireus())
						nChars = 56;
					else
						nChars = 64;
			}
			break;
		default:
			nChars = 0;
			break;
		}
		return nChars;
	}
	
	public void setTransactionMode(boolean bTransMode)
	{
		if (bTransMode)
		{
			m_nTransactionMode = POSPrinterConst.PTR_TP_TRANSACTION;
		}
		else
		{
			m_nTransactionMode = POSPrinterConst.PTR_TP_NORMAL;
		}
	}
	
	public boolean isBusy()
	{
		// Async mode makes a busy state count as not busy, so output can be queued while the
		// device works.
		if(m_state == JposConst.JPOS_S_BUSY && !m_asyncMode)
		{
			return true;
		} 
		return false;
	}
	
	public boolean isUnicodeCharacterSet()
	{
		if((m_characterSet == 65001))
		{
			return true;
		}
		return false;
	}
	
	// Is rotated (not normal printing)
	//
	public boolean isRotationMode()
	{
		// Masks out the bitmap flag bits so a bitmap-flagged normal value still counts as not
		// rotated.
		if((m_printingRotation & 0x0FFF) != POSPrinterConst.PTR_RP_NORMAL)
		{
			return true;
		}
		return false;
	}
	
	// Is Rotate 180
	//
	public boolean isRotate180()
	{
		if((m_printingRotation & 0x0FFF) == POSPrinterConst.PTR_RP_ROTATE180)
		{
			return true;
		}
		return false;
	}
	
	// Is Rotate right 90 or left 90
	//
	public boolean isRotate90()
	{
		if((m_printingRotation & 0x0FFF) == POSPrinterConst.PTR_RP_RIGHT90 ||
				(m_printingRotation & 0x0FFF) == POSPrinterConst.PTR_RP_LEFT90 )
		{
			return true;
		}
		return false;
	}
	
	// Is Rotate bitmap
	//
	public boolean isRotateBitmap()
	{
		// Tests only the high nibble, so it is independent of which rotation code sits in the low
		// bits.
		if((m_printingRotation & 0xF000) == POSPrinterConst.PTR_RP_BITMAP)
		{
			return true;
		}
		return false;
	}
	
	public boolean isTransactionMode()
	{
		if(m_nTransactionMode == POSPrinterConst.PTR_TP_TRANSACTION)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean isAsyncMode()
	{
		return m_asyncMode;
	}
	
	public int createOutputID()
	{
		// Pre-increments, so the first ID after initProperties resets m_outputID to 0 is 1.
		m_outputID++;
		return m_outputID;
	}
	
	public int getRotationAngle(int rotation)
	{
		int nAngle = 0;

		// Drops the bitmap flag; right 90 maps to 270, left 90 to 90, 180 to 180, and anything
		// else, including normal, to 0.
		int nRotation = rotation & 0xFFF;

		if (nRotation == POSPrinterConst.PTR_RP_RIGHT90)
		{
			nAngle = 270;
		}
		else if (nRotation == POSPrinterConst.PTR_RP_LEFT90)
		{
			nAngle = 90;
		}
		else if (nRotation == POSPrinterConst.PTR_RP_ROTATE180)
		{
			nAngle = 180;
		}

		return nAngle;
	}
	
	// Rotation values: 0x0001 normal, 0x0101 right 90, 0x0102 left 90, 0x0103 rotate 180;
	// 0x2000 is added for bitmap rotation
	public boolean isValidRotationValue(int printfileMode, int filerotation)
	{
		// Needs bit value 2 in printfileMode, or every rotation is rejected. Pireus accepts the
		// plain codes 0x0101 to 0x0103 and their bitmap forms 0x2101 to 0x2103; the other model
		// accepts only the bitmap forms, so 0x0101 is rejected there. Each turn also needs its
		// capability flag, and 0x0001 is always accepted.
		if((printfileMode & 2) > 0)
		{
			if(getPrinterModel() == PRN_PIREUS)
			{
				// rotate Right90
				if(m_capRecRight90 && (filerotation == 0x0101 
						|| filerotation == 0x2101))
				{
					return true;
				}
				// rotate left90
				else if(m_capRecLeft90 
						&& 
						( filerotation == 0x0102 || filerotation ==  0x2102)
					)
				{
					return true;
				}
				// rotate 180
				else if(m_capRecRotate180 && 
						(filerotation == 0x0103 
						|| filerotation == 0x2103))
				{
					return true;
				}
				else if(filerotation == 0x0001)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				if(m_capRecRight90 && filerotation == 0x2101)
				{
					return true;
				}
				else if(m_capRecLeft90 && 
						filerotation ==  0x2102)
				{
					return true;
				}
				else if(m_capRecRotate180 && 
						(filerotation ==  0x2103))
				{
					return true;
				}
				else if(filerotation ==  0x0001)
				{
					return true;
				}
				else
				{
					return  false;
				}
			}
			
		}
		else
		{
			return false;
		}
	}
	
	// Barcode symbology codes supported by the printer
	public boolean IsValidBarcodeSymbology(int m_nBarcodeSymbology)
	{
			// Symbologies outside this list return false.
			switch (m_nBarcodeSymbology) 
			{
			  case POSPrinterConst.PTR_BCS_UPCA:
			  case POSPrinterConst.PTR_BCS_UPCE:
			  case POSPrinterConst.PTR_BCS_EAN8:
			  case POSPrinterConst.PTR_BCS_EAN13:
			  case POSPrinterConst.PTR_BCS_ITF:
			  case POSPrinterConst.PTR_BCS_Codabar:
			  case POSPrinterConst.PTR_BCS_Code39:
			  case POSPrinterConst.PTR_BCS_Code93:
			  case POSPrinterConst.PTR_BCS_Code128:
			  case POSPrinterConst.PTR_BCS_PDF417:
			    return true;
			  default:
			    return false;
			}
	}
	
	// updateDeviceStatus(byte[] status, EventManager eventManager)
	//
	// input param
	// 	- port status bytes read
	//
	public void updateDeviceStatus(byte[] pStatusArray, EventManager eventManager)
	{
		// Status bytes are dropped while the device is disabled; the array must hold at least two
		// bytes.
		if(!isEnabled())
		{
			return;
		}
		
		byte byteStatus0 = pStatusArray[0];
		byte byteStatus1 = pStatusArray[1];

		// When UpdateComBufferStatus returns 2, cover and paper sensors are skipped for this poll
		// and read again on the next one.
		if (2 == UpdateComBufferStatus(byteStatus0, byteStatus1, eventManager))
		{
			return;
		}

		UpdateSensorsErrorsStatus(byteStatus1, eventManager);
	}
	
	// Returns 2 when the power state changed to offline, 1 when it changed to online, 0 otherwise
	private int UpdateComBufferStatus(byte byteStatus0, byte byteStatus1, EventManager eventManager)
	{
		// bOnLine starts from bit 3 of the first byte and is cleared by bit 5 or bit 1 of the
		// second byte being set, or by bit 7 being clear. An event is posted only when
		// m_powerState actually changes, so repeated identical polls return 0.
		boolean bOnLine = CheckBitOn(byteStatus0, 3);
		
		if (bOnLine && CheckBitOn(byteStatus1, 5))
		{
			bOnLine = false;
		}

		if (bOnLine && CheckBitOn(byteStatus1, 1))
		{
			bOnLine = false;
		}

		if (bOnLine && !CheckBitOn(byteStatus1, 7))	// the cover is open
		{
			bOnLine = false;
		}

		if (bOnLine)
		{
			if (m_powerState != JposConst.JPOS_PS_OFFLINE)
			{
				m_powerState = JposConst.JPOS_PS_OFFLINE;
				eventManager.addStatusUpdateEvent(JposConst.JPOS_SUE_POWER_OFFLINE);
				return 2;
			}
		}
		else
		{
			if (m_powerState != JposConst.JPOS_PS_ONLINE)
			{
				m_powerState = JposConst.JPOS_PS_ONLINE;
				eventManager.addStatusUpdateEvent(JposConst.JPOS_SUE_POWER_ONLINE);
				return 1;
			}
		}

		return 0;
	}
	
	/**
	 * Turns bits of the second status byte into cover, empty and near-end transitions. It returns
	 * after the first newly raised condition; since the later fields are left untouched, their
	 * changes are reported on a following poll. Every path returns true.
	 */
	boolean UpdateSensorsErrorsStatus(byte byteStatus1, EventManager eventManager)
	{
		boolean bRecNearEnd = false;
		boolean bRecEmpty = false;
		
		// A clear bit 7 means the cover is open, and opening posts an event and ends the poll;
		// closing only posts PTR_SUE_COVER_OK and carries on.
		if(!CheckBitOn(byteStatus1, 7))
		{
			if(!m_coverOpen)
			{
				m_coverOpen = true;
				eventManager.addStatusUpdateEvent(POSPrinterConst.PTR_SUE_COVER_OPEN);
				return true;
			}
		}
		else
		{
			if (m_coverOpen)
			{
				m_coverOpen = false;
				eventManager.addStatusUpdateEvent(POSPrinterConst.PTR_SUE_COVER_OK);
			}
		}
		// check recEmpty
		if(CheckBitOn(byteStatus1, 2))
		{
			if (!m_recEmpty)
			{
				m_recEmpty = true;
				eventManager.addStatusUpdateEvent(POSPrinterConst.PTR_SUE_REC_EMPTY);
				return true;
			}
		}
		else
		{
			if (m_recEmpty)
			{
				m_recEmpty = false;
				bRecEmpty = true;
			}
		}

		// check NearEnd
		if (CheckBitOn(byteStatus1, 1))
		{
			if (!m_recNearEnd)
			{
				m_recNearEnd = true;
				eventManager.addStatusUpdateEvent(POSPrinterConst.PTR_SUE_REC_NEAREMPTY);
				return true;
			}
		}
		else
		{
			if (m_recNearEnd)
			{
				m_recNearEnd = false;
				bRecNearEnd = true;
			}
		}

		// A single "paper ok" (PTR_SUE_REC_PAPEROK) is sent when empty, near-end or both clear in the same poll.
		if (bRecNearEnd || bRecEmpty)
		{
			eventManager.addStatusUpdateEvent(POSPrinterConst.PTR_SUE_REC_PAPEROK);
		}
		return true;
	}
	
	public void mapModeChanged(int oldunit, int newunit)
	{
		// Equal units need no work; the method never writes m_mapMode, so the caller sets it.
		if(oldunit == newunit)
			return;
		
		int height=0;
		int spaceing=0;
		int recLineWidth=0;
		
		// Each value goes through dots into the new unit; zero values are skipped because they
		// convert to zero anyway. Example: dots to metric turns a width of 576 into 7200.
		if(m_recLineHeight != 0)
		{
			int nDots = Convert2Dots(m_recLineHeight, oldunit);
			height = ConvertDots2(nDots, newunit);
			m_recLineHeight = height;
		}
		
		if(m_recLineSpacing != 0)
		{
			int nSpace = Convert2Dots(m_recLineSpacing, oldunit);
			spaceing = ConvertDots2(nSpace, newunit);
			m_recLineSpacing = spaceing;
		}
		
		if(m_recLineWidth != 0)
		{
			int nWidth = Convert2Dots(m_recLineWidth, oldunit);
			recLineWidth = ConvertDots2(nWidth, newunit);
			m_recLineWidth = recLineWidth;
		}
	}
	
	public int getCharDotsWidth()
	{
		// Integer division happens before conversion, so 608/48 gives 12 dots in dots mode; an
		// m_recLineChars of 0 throws ArithmeticException.
		return Convert2Dots(m_recLineWidth/m_recLineChars, m_mapMode);
	}
	
	public int getPaperDotsWidth()
	{
		// Always in dots, whatever m_mapMode is; 72 mm gives 576.
		return(ConvertMMtoDots(m_nPaperValidSize));
	}
	
	public String getPropertiesID()
	{
		return "LR3000";
	}
	
	public int getPrinterModel()
	{
		return m_printerModel;
	}
	
	public void setPrinterModel(int nPrinterModel)
	{
		m_printerModel = nPrinterModel;
	}
	
	public boolean isMP4000()
	{
		if(getPrinterModel() == PRN_MP4000)
		{
			return true;
		}
		return false;
	}
	
	public boolean isPireus()
	{
		if(getPrinterModel() == PRN_PIREUS)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Copies the font state produced by a print command into m_fontState and updates the line
	 * metrics for each attribute whose new value is known and differs from the old one. Later
	 * sections overwrite m_recLineChars set by earlier ones, so when several attributes change at
	 * once the condensed and script sections win.
	 */
	public void setFontProperties(PrinterState pinterState)
	{
		int nNewValue  = 0;
		int nLineChars = 0;
		int nOldValue  = 0;
		
		// The old state is copied before setState so the comparisons below see the values from
		// before the command.
		PrinterFontState glFontState = pinterState.m_fontStateAfterCommand;
		PrinterFontState fontState = m_fontState;
		PrinterFontState oldfontState = new PrinterFontState();
		
		// Keep a copy of the old font state (original)
		oldfontState.copyState(fontState);
		
		// Sync font state to new
		//
		fontState.setState(glFontState);

		// Double Width
		//
		nNewValue =  glFontState.m_nDoubleWidth;
		nOldValue =  oldfontState.m_nDoubleWidth;
		// Example: width 80 on PRN_MP4000, double width turning on and not condensed gives 24
		// chars.
		if(nNewValue != PrinterFontState.STATE_UNKNOWN && nNewValue != nOldValue)
		{
			if(nNewValue == PrinterFontState.STATE_FALSE)
			{
				nLineChars = GetNoDoubleWidthLineCharsValue();
			}
			else
			{
				nLineChars = GetDoubleWidthLineChars();
			}
			
			m_recLineChars = nLineChars;
		}
		
		// Double Height
		//
		nNewValue =  glFontState.m_nDoubleHeight;
		nOldValue =  oldfontState.m_nDoubleHeight;
		// Turning double height on sets height 48 and spacing 68; turning it off restores 24 and
		// 34.
		if(nNewValue != PrinterFontState.STATE_UNKNOWN && nNewValue != nOldValue)
		{
			int nWidth = 0;
			if(nNewValue == PrinterFontState.STATE_FALSE)
			{
				nWidth  = MP4000_Default_Line_Height;
				m_recLineSpacing = MP4000_Default_Line_Spaceing;
			}
			else
			{
				nWidth  = MP4000_Default_Line_Height*2;
				m_recLineSpacing = MP4000_Default_Line_Spaceing*2;
			}

			m_recLineHeight = nWidth;
		}
		
		// Condensed
		//
		nNewValue =  glFontState.m_nCondenseFont;
		nOldValue =  oldfontState.m_nCondenseFont;
		// The condensed lookup reads double width from the already updated m_fontState, so
		// combined changes still give a matching count.
		if(nNewValue != PrinterFontState.STATE_UNKNOWN && nNewValue != nOldValue)
		{
			if(nNewValue == PrinterFontState.STATE_FALSE)
			{
				// Reset to non-condensed line chars
				nLineChars = GetNoCondenseLineChars();
			}
			else
			{
				// Needs to set Compress
				nLineChars = GetCondenseLineChars();
			}
			
			m_recLineChars = nLineChars;
		}
		
		// Sub Script
		//
		nNewValue =  glFontState.m_nSubScript;
		nOldValue =  oldfontState.m_nSubScript;
		// Turning subscript off restores the normal count only when the new state is not
		// condensed, so a condensed line keeps its count; turning it on always switches to the
		// condensed count.
		if(nNewValue != PrinterFontState.STATE_UNKNOWN && nNewValue != nOldValue)
		{
			if(nNewValue == PrinterFontState.STATE_FALSE) // subscript = false
			{
				// reset to default sub script mode
				//
				if (glFontState.m_nCondenseFont != PrinterFontState.STATE_TRUE) // Normal mode is NoCondense mode
				{
					m_recLineChars = GetNoCondenseLineChars(); // Reset to default font size;
				}
			}
			else // Set subscript to true;
			{
				// condense font size, and then to printng char
				//
				m_recLineChars = GetCondenseLineChars(); // condense mode
			}
		}
		
		// Super Script false ==> disable
		//
		nNewValue =  glFontState.m_nSuperScript;
		nOldValue =  oldfontState.m_nSuperScript;
		// Same rule as subscript: off restores the non-condensed count unless condensed is set,
		// and on switches to the condensed count.
		if(nNewValue != PrinterFontState.STATE_UNKNOWN && nNewValue != nOldValue)
		{
			if(nNewValue == PrinterFontState.STATE_FALSE)
			{
				// reset to default super script mode
				//
				if (glFontState.m_nCondenseFont != PrinterFontState.STATE_TRUE) // Normal mode is NoCondense mode
				{
					m_recLineChars = GetNoCondenseLineChars(); // Reset to default font size;
				}
			}
			else // Set superscript to true;
			{
				// condense font size, and then to printng char
				//
				m_recLineChars = GetCondenseLineChars(); // condense mode
			}
		}
	}
}
