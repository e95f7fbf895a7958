package com.garmelio.jpos;

public interface LCMSRConst {

	//hook and detect numbers for the MSR
	public final static int MSR_HOOK = 1;
	/**
	 * PS/2 MSR uses hook id 1, USB uses 4, detection uses 6; the keylock uses 2, 5 and 7, so the
	 * ids stay distinct.
	 */
	public final static int MSR_USB_HOOK = 4;
	public final static int DETECT_USB_MSR = 6;
	/**
	 * These match the hook function numbers, where 3 enables and 4 disables as in the keylock
	 * service.
	 */
	public final static int 	HOOK_FUNC_CLAIM		= 0x0001;
	public final static int 	HOOK_FUNC_RELEASE	= 0x0002;
	public final static int	HOOK_FUNC_ENABLED	= 0x0003;
	public final static int	HOOK_FUNC_DISABLED	= 0x0004;
	public final static int		SCANCODE_ENTER	= 0x001C;
	public final static int		SCANCODE_SHIFT	= 0x002A;
	/**
	 * ASCII headers equal the track sentinels below: '%' for track 1, ';' for tracks 2 and 3.
	 */
	public final static 	int		ASCII_ENTER		= 0x000D;
	public final static 	int		ASCII_TRACK1_HEADER	= 0x0025;
	public final static 	int		ASCII_TRACK23_HEADER	= 0x003B;
	public final static 	int		ASCII_TRACK_TERMINATOR	= 0x003F;
	public final static 	int		ASCII_OPOS_TRACK1_HEADER = 0x00f6;
	public final static 	int		ASCII_OPOS_TRACK2_HEADER = 0x00f7;
	public final static 	int		ASCII_OPOS_TRACK3_HEADER = 0x00f8;
	public final static 	int		ASCII_OPOS_TRACK_TERMINATOR = 0x00f4;
	public final static 	int		ASCII_OPOS_MSR_START = 0x00f5;
	public final static 	int		ASCII_OPOS_MSR_END = 0x00E5;
	
	//Track Bytes define
	public final static int	TRACK1_HEADER	= 0x76;
	public final static int	TRACK2_HEADER	= 0x77;
	public final static int	TRACK3_HEADER	= 0x78;
	public final static int	TRACK4_HEADER	= 0x79;
	public final static int	TRACK_TERMINATOR= 0x74;
	
	/**
	 * Single bits that combine: tracks 1 and 3 give 0x01 | 0x04 = 0x05.
	 */
	public final static int	TRACK1_FLAGS	= 0x01;
	public final static int	TRACK2_FLAGS	= 0x02;
	public final static int	TRACK3_FLAGS	= 0x04;
		
	// Track Sentinel
	public final static int	TRACK1_START_SENTINEL	= 0x0025;
	/**
	 * Tracks 2 and 3 share 0x3B, so the start sentinel alone cannot tell them apart.
	 */
	public final static int	TRACK2_START_SENTINEL	= 0x003B;
	public final static int	TRACK3_START_SENTINEL	= 0x003B;
	public final static int	TRACK1_SEPARATOR		= 0x005E;
	public final static int	TRACK2_SEPARATOR		= 0x003D;
	public final static int	TRACK3_SEPARATOR		= 0x003D;
	public final static int	TRACK_END_SENTINEL	= 0x003F;
	
	public final static int	MSR_EVENT_DATA		= 0;
	public final static int	MSR_EVENT_DIRECTIO	= 1;
	public final static int	MSR_EVENT_ERROR		= 2;
	public final static int MSR_EVENT_STATUS		= 3;
	
	//port type define for register 
	public final static int	PORT_TYPE_SERIAL1		= 2;
	public final static int	PORT_TYPE_SERIAL2		= 3;
	public final static int	PORT_TYPE_SERIAL3		= 4;
	public final static int	PORT_TYPE_SERIAL4		= 5;
	public final static int 	PORT_TYPE_USB			= 1;
	public final static int PORT_TYPE_PS2 			= 0;
	
	public final static int DATA_FLAGE_SERIAL = 0xFE;
	
	//for calc keycode to ASCII and Scan. For Non 101keys
	public final static byte [][] ScanAsciiTable =
	{
		{ 0x00,0x00 },
		{ 0x1B,0x00 },
		{ 0x31,0x21 },
		{ 0x32,0x40 },
		{ 0x33,0x23 },
		{ 0x34,0x24 },
		{ 0x35,0x25 },
		{ 0x36,0x5E },
		{ 0x37,0x26 },
		{ 0x38,0x2A },
		{ 0x39,0x28 },
		{ 0x30,0x29 },
		{ 0x2D,0x5F },
		{ 0x3D,0x2B },
		{ 0x08,0x00 }, //back_space
		{ 0x09,0x0F }, //tab
		{ 0x71,0x51 }, //Q
		{ 0x77,0x57 }, //W
		{ 0x65,0x45 }, //E
		{ 0x72,0x52 }, //R
		{ 0x74,0x54 }, //T
		{ 0x79,0x59 }, //Y
		{ 0x75,0x55 }, //U
		{ 0x69,0x49 }, //I
		{ 0x6F,0x4F }, //O
		{ 0x70,0x50 }, //P
		{ 0x5B,0x7B }, //[
		{ 0x5D,0x7D }, //]
		{ 0x0D,0x00 },
		{ 0x00,0x00 }, //left ctrl
		{ 0x61,0x41 }, //A
		{ 0x73,0x53 }, //S
		{ 0x64,0x44 }, //D
		{ 0x66,0x46 }, //F
		{ 0x67,0x47 }, //G
		{ 0x68,0x48 }, //H
		{ 0x6A,0x4A }, //J
		{ 0x6B,0x4B }, //K
		{ 0x6C,0x4C }, //L
		{ 0x3B,0x3A },//;
		{ 0x27,0x22 }, //'"
		{ 0x60,0x7E }, //~
		{ 0x00,0x00 }, //left shift
		{ 0x5C,0x7C }, //backslash |
		{ 0x7A,0x5A }, //Z
		{ 0x78,0x58 }, //X
		{ 0x63,0x43 }, //C
		{ 0x76,0x56 }, //V
		{ 0x62,0x42 }, //B
		{ 0x6E,0x4E }, //N
		{ 0x6D,0x4D }, //M
		{ 0x2C,0x3C }, //<
		{ 0x2E,0x3E }, //>
		{ 0x2F,0x3F }, // ?
		{ 0x00,0x00 }, //right shift
		{ 0x2A,0x00 }, //* keypad
		{ 0x00,0x00 }, //left alt
		{ 0x20,0x00 }, //space
		{ 0x00,0x00 }, //caps lock
		{ 0x3B,0x54 }, //F1
		{ 0x3C,0x55 }, //F2
		{ 0x3D,0x56 }, //F3
		{ 0x3E,0x57 }, //F4
		{ 0x3F,0x58 }, //F5
		{ 0x40,0x59 }, //F6
		{ 0x41,0x5A }, //F7
		{ 0x42,0x5B }, //F8
		{ 0x43,0x5C }, //F9
		{ 0x44,0x5D }, //F10
		{ 0x00,0x00 },//num lock
		{ 0x00,0x00 },//scroll lock
		{ 0x47,0x00 },// keypad 7  home
		{ 0x48,0x00 },// keypad 8  up
		{ 0x49,0x00 },// keypad 9  pgUp
		{ 0x00,0x00 },// keypad -  -
		{ 0x4B,0x00 },// keypad 4 left
		{ 0x00,0x00 },// keypad 5
		{ 0x4D,0x00 },// keypad 6 right 
		{ 0x00,0x00 },// keypad +
		{ 0x4F,0x00 },// keypad 1 end
		{ 0x50,0x00 },// keypad 2 down
		{ 0x51,0x00 },// keypad 3 pgDn
		{ 0x52,0x00 },// keypad 0 Ins
		{ 0x53,0x00 },// keypad . Del
		{ 0x00, 0x00 },// not used
		{ 0x00, 0x00 },// not used
		{ 0x00, 0x00 },// not used
		{ 0x00, 0x00 },// not used
		{ 0x00, 0x00 },// not used
	};
	
}
