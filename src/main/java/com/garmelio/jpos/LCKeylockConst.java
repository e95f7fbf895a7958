/*
 * Constants for a keylock service: native hook indexes and functions, port types, keylock
 * virtual-key codes, key positions, directIO commands and the range of position numbers.
 */
package com.garmelio.jpos;

public interface LCKeylockConst {

public static final int KL_HOOK     =2;
public static final int KL_USB_HOOK =5;

public static final int PORT_TYPE_USB=1;
public static final int PORT_TYPE_PS2=0;

public static final int DETECT_USB_KL = 7;

  static final int MAX_KEYS = 128;
  /**
   * These codes match the literals that the keyboard service passes to lchookFunction: 1 to claim,
   * 2 to release, 3 to enable, 4 to disable.
   */
  static final int HOOK_FUNC_CLAIM    = 1;
  static final int HOOK_FUNC_RELEASE  = 2;
  static final int HOOK_FUNC_ENABLED  = 3;
  static final int HOOK_FUNC_DISABLED = 4;
  static final int HOOK_FUNC_KL_POS   = 5;

// Keylock VK
  public static final int KEYLOCK_1 = 106;
  public static final int KEYLOCK_2 = 107;
  public static final int KEYLOCK_3 = 99;
  public static final int KEYLOCK_4 = 100;

// The fourth key position (KEYLOCK_4), after KeylockConst's LOCK_KP_LOCK, _NORM and _SUPR
  public static final int LOCK_KP_DIAG = 4;

// directIO
  public static final int DIO_MAP_DLG = 1;
  public static final int DIO_SET_KL  = 2;
  public static final int DIO_GET_KL  = 3;

// The keylock position number range
  public static final int MIN_KEYLOCK_NUM =   1;
  public static final int MAX_KEYLOCK_NUM =   7;

}
