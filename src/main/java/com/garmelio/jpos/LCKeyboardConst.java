package com.garmelio.jpos;

public interface LCKeyboardConst {

  /**
   * The JavaPOS key codes of the keyboard's 128 keys, vk << 16 | flags << 8 | sk: the virtual key,
   * the extended-key flag (1) and the set-1 scan code of each key, as the keyboard hook reports
   * them. The key map of the registry is kept by these codes (lowercase hex).
   */
  public static final long[] jposKeyCode = {
    // Esc, F1-F12
    0x001B0001, 0x0070003B, 0x0071003C, 0x0072003D, 0x0073003E, 0x0074003F, 0x00750040,
    0x00760041, 0x00770042, 0x00780043, 0x00790044, 0x007A0057, 0x007B0058,
    // ` 1-9 0 - = Backspace
    0x00C00029, 0x00310002, 0x00320003, 0x00330004, 0x00340005, 0x00350006, 0x00360007,
    0x00370008, 0x00380009, 0x0039000A, 0x0030000B, 0x00BD000C, 0x00BB000D, 0x0008000E,
    // Tab Q-P [ ] Enter \
    0x0009000F, 0x00510010, 0x00570011, 0x00450012, 0x00520013, 0x00540014, 0x00590015,
    0x00550016, 0x00490017, 0x004F0018, 0x00500019, 0x00DB001A, 0x00DD001B, 0x000D001C,
    0x00DC002B,
    // left Ctrl, A-L ; '
    0x00A2001D, 0x0041001E, 0x0053001F, 0x00440020, 0x00460021, 0x00470022, 0x00480023,
    0x004A0024, 0x004B0025, 0x004C0026, 0x00BA0027, 0x00DE0028,
    // left Shift, Z-M , . /, right Shift
    0x00A0002A, 0x005A002C, 0x0058002D, 0x0043002E, 0x0056002F, 0x00420030, 0x004E0031,
    0x004D0032, 0x00BC0033, 0x00BE0034, 0x00BF0035, 0x00A10036,
    // keypad *, left Alt, Space, Caps Lock, Num Lock, Scroll Lock
    0x006A0037, 0x00A40038, 0x00200039, 0x0014003A, 0x00900145, 0x00910046,
    // keypad with Num Lock: 7 8 9 - 4 5 6 + 1 2 3 0 .
    0x00670047, 0x00680048, 0x00690049, 0x006D004A, 0x0064004B, 0x0065004C, 0x0066004D,
    0x006B004E, 0x0061004F, 0x00620050, 0x00630051, 0x00600052, 0x006E0053,
    // keypad without Num Lock: Home Up PgUp Left Clear Right End Down PgDn Ins Del
    0x00240047, 0x00260048, 0x00210049, 0x0025004B, 0x000C004C, 0x0027004D, 0x0023004F,
    0x00280050, 0x00220051, 0x002D0052, 0x002E0053,
    // extended: keypad Enter, right Ctrl, keypad /, Print Screen, right Alt, Pause, Break
    0x000D011C, 0x00A3011D, 0x006F0135, 0x002C0137, 0x00A50138, 0x00130045, 0x00030146,
    // extended: Home Up PgUp Left Right End Down PgDn Ins Del, left/right Windows, Apps
    0x00240147, 0x00260148, 0x00210149, 0x0025014B, 0x0027014D, 0x0023014F, 0x00280150,
    0x00220151, 0x002D0152, 0x002E0153, 0x005B015B, 0x005C015C, 0x005D015D,
    // F13-F24 (the POS keyboard's extra keys)
    0x007C0064, 0x007D0065, 0x007E0066, 0x007F0067, 0x00800068, 0x00810069, 0x0082006A,
    0x0083006B, 0x0084006C, 0x0085006D, 0x0086006E, 0x00870076
  };
}
