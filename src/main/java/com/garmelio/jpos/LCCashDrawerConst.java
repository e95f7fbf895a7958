package com.garmelio.jpos;

public interface LCCashDrawerConst
{
  public static final int LCCD_TYPE_3000 = 0;
  public static final int LCCD_TYPE_3001 = 1;
  public static final int LCCD_TYPE_3002 = 2;
/**
* For the impact printer, the cash drawer kick-out command can be :
* <li> Epson ( ESC p '0' 50 100 ),  ESC is a hex 1b, the other values are decimal
* <li> normal ( 0x07 )
*/
  public static final int LCCD_PRINTER_EPSON = 0;
  public static final int LCCD_PRINTER_NORMAL = 1;
  /**
   * Epson form ESC p '0' 50 100. The characters '2' and 'd' are ASCII 50 and 100, the two decimal
   * parameters named above.
   */
  public static final byte[] LCCD_3000_EPSON_DEFAULT_OPEN = new byte[] {0x1b,(byte)'p',(byte)'0',(byte)'2',(byte)'d'};
  /**
   * The 3000 normal, 3001 and 3002 forms all use the single byte 0x07.
   */
  public static final byte LCCD_3000_NORMAL_DEFAULT_OPEN = (byte)0x07;
  public static final byte LCCD_3001_OPEN = (byte)0x07;
  public static final byte LCCD_3002_OPEN = (byte)0x07;
}
