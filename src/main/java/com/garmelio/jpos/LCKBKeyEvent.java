package com.garmelio.jpos;

/**
 * Callback of the keyboard hook: LCKBPS2.lcreadKbHook hands each key record of the hook to
 * OnReceiveKeyData. Bits 0-7 hold the virtual key, 16-23 the set-1 scan code, bit 24 the
 * extended-key flag and bit 31 is set when the key is released.
 */
public interface LCKBKeyEvent {
  public void OnReceiveKeyData( long lKeyData );
}
