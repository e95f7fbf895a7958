package com.garmelio.jpos;

/**
 * Base of the POS keyboard service: the common members and claim rules of MSRDeviceService.
 */
public abstract class KBDeviceService extends MSRDeviceService
{
}
