/*
 * Constants for a line display: single-byte control characters and two int display-type codes, 0
 * and 1.
 */
package com.garmelio.jpos;

public interface LCLineDisplayConst {
	//control characters.
	public final byte LCLD_C0 = 0x1b;
	public final byte LCLD_C1 = ( byte ) 0x04;
	public final byte LCLD_C2 = ( byte ) 0x05;
	public final byte LCLD_SET_SCROLL = ( byte ) 0x07;
	public final byte LCLD_SET_DISPLAY = ( byte ) 0x0a;
	public final byte LCLD_BIGHTNESS = ( byte ) 0x11;
	public final byte LCLD_BACK_SPACE = ( byte ) 0x19;
	public final byte LCLD_HORIZONTAL_TAB = ( byte ) 0x1d;
	public final byte LCLD_LINE_FEED = ( byte ) 0x06;
	public final byte LCLD_CARRIAGE_RETURN = ( byte ) 0x0c;
	public final byte LCLD_CURSOR_ON = ( byte ) 0x1c;
	public final byte LCLD_CURSOR_OFF = ( byte ) 0x09;
	public final byte LCLD_RESET = ( byte ) 0x14;
	public final byte LCLD_DIGIT_SELECT = ( byte ) 0x0f;
	public final byte LCLD_ALPHANUMERIC_MESSAGE_SCROLL = ( byte ) 0x16;
	public final byte LCLD_BLINK = ( byte ) 0x08;
	public final byte LCLD_STOP_BLINK = ( byte ) 0x12;
	/**
	 * DISP_DI_SYNC is typed as a byte like the control characters above, with value 0.
	 */
	public final byte DISP_DI_SYNC = 0;
	
	//display types
	public final static int PD_TYPE_REGULAR = 0;
	public final static int PD_TYPE_UNIVERSAL = 1;	
}
