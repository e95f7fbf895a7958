package com.garmelio.jpos;

import jpos.JposConst;
import jpos.JposException;

/**
 * Base of the keylock service: the common members of DeviceService, except that a keylock is
 * shared, so DeviceEnabled is read and set without a claim.
 */
public abstract class KLDeviceService extends DeviceService
{
	public boolean getDeviceEnabled() throws JposException
	{
		return deviceEnabled;
	}

	public void setDeviceEnabled( boolean b) throws JposException
	{
		if (deviceEnabled && b)
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device has been enabled.");
		deviceEnabled = b;
	}
}
