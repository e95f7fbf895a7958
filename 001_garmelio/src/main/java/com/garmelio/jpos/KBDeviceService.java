package com.garmelio.jpos;

import jpos.JposException;
import jpos.services.EventCallbacks;

/**
 * Base of the POS keyboard service: the common members and claim rules of MSRDeviceService, with
 * the keyboard's identity strings.
 */
public abstract class KBDeviceService extends MSRDeviceService
{
  public void open(String paramString, EventCallbacks paramEventCallbacks)
    throws JposException
  {
    super.open(paramString, paramEventCallbacks);
    this.deviceServiceDescription = "JavaPOS POSKeyboard Service version 1.7";
    this.physicalDeviceDescription = "A POS Keyboard Service";
    this.physicalDeviceName = "com.garmelio.jpos.LCKeyboard";
  }
}
