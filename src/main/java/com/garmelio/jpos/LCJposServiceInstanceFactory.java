package com.garmelio.jpos;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
* The factory named by every registry entry as serviceInstanceFactoryClass.
* It creates the entry's serviceClass and hands the entry to the service
* where the service takes it.
*/
public class LCJposServiceInstanceFactory implements JposServiceInstanceFactory
{
	public JposServiceInstance createInstance( String logicalName, JposEntry entry) throws JposException
	{
		Object service;
		try
		{
			service = Class.forName((String)entry.getPropertyValue(JposEntry.SERVICE_CLASS_PROP_NAME)).newInstance();
		}
		catch (Exception e)
		{
			throw new JposException(JposConst.JPOS_E_NOSERVICE,
					"Could not create the service of " + logicalName, e);
		}

		if (service instanceof DeviceService)
			((DeviceService)service).setJposEntry(entry);
		else if (service instanceof CDDeviceService)
			((CDDeviceService)service).setJposEntry(entry);
		else if (service instanceof MSRDeviceService)
			((MSRDeviceService)service).setJposEntry(entry);

		return (JposServiceInstance)service;
	}
}
