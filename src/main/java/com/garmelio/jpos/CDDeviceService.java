package com.garmelio.jpos;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

/**
* The CDDeviceService abstract class  
* implements all of the common functionality required by the 
* Common Control Class.  The CDDeviceService class must be extended
* by any device control class. <P>
* In order to minimize the effort required to develop a valid 
* Control Class by Control Class developers, this CDDeviceService 
* class provides default methods for all of the UnifiedPOS 
* methods and properties common to all devices;  However, the general
* requirement for UnifiedPOS Control Class development is that the specific 
* Control Class must implement the device specific methods and 
* properties for the actual UnifiedPOS device category.
*/

public abstract class CDDeviceService implements BaseService, JposServiceInstance
{


	public int getCapPowerReporting() throws JposException
	{
		return capPowerReporting;
	}

	public int getPowerNotify() throws JposException
	{
		return powerNotify;
	}

	public void setPowerNotify( int i) throws JposException
	{
	}

	public int getPowerState() throws JposException
	{
		return powerState;
	}

	public String getCheckHealthText() throws JposException
	{
		return checkHealthText;
	}

	public boolean getClaimed() throws JposException
	{
		return claimed;
	}

	public boolean getDeviceEnabled() throws JposException
	{
		// DeviceEnabled can only be read while claimed; an unclaimed read throws JPOS_E_NOTCLAIMED
		// instead of returning false.
		if (!claimed)
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "The device is not claimed.");
		return deviceEnabled;
	}

	public void setDeviceEnabled( boolean b) throws JposException
	{
		if (!claimed)
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "The device is not claimed.");

		// Enabling an already enabled device throws. Disabling is always accepted while claimed,
		// even when the device is already disabled, so close and release can disable without
		// checking first.
		if (deviceEnabled && b)
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"The device has been enabled.");
		deviceEnabled = b;
	}

	public String getDeviceServiceDescription() throws JposException
	{
		return deviceServiceDescription;
	}

	public int getDeviceServiceVersion() throws JposException
	{
		return deviceServiceVersion;
	}

	public boolean getFreezeEvents() throws JposException
	{
		return freezeEvents;
	}

	public void setFreezeEvents( boolean b) throws JposException
	{
		freezeEvents = b;
	}

	public String getPhysicalDeviceDescription() throws JposException
	{
		return physicalDeviceDescription;
	}

	public String getPhysicalDeviceName() throws JposException
	{
		return physicalDeviceName;
	}

	public int getState() throws JposException
	{
		return state;
	}

	/**
	 * The claim method sets the claimed property to true.
	 * <P> 
	 * If there are multiple clients of this device, the class 
	 * that extends this class must check the claimed property 
	 * before claiming the device for the requesting client, 
	 * and throw a JposException on error.
	 */
	public void claim( int timeout) throws JposException
	{
		// No contention check and no use of timeout here. A second claim simply succeeds, so
		// subclasses must reject or wait on their own before calling this.
		claimed = true;
	}

	/**
	 * The close method resets all properties to their closed values.
	 * <P> 
	 * The class that extends this class should perform any 
	 * actual close activities and then call this close method.
	 */         
	public void close() throws JposException
	{
		// Only the listed properties are reset. eventCallbacks, jposEntry, powerNotify and
		// powerState keep their values. Because state returns to JPOS_S_CLOSED, open can be called
		// again afterwards.
		checkHealthText = "";
		claimed = false;
		deviceEnabled = false;
		deviceServiceDescription = "";
		// JavaPOS encodes versions as major*1000000 + minor*1000 + build, so 1*1000000 + 7*1000 +
		// 0 = 1007000 means 1.7.0.
		deviceServiceVersion = 1007000;
		freezeEvents = false;
		physicalDeviceDescription = "";
		physicalDeviceName = "";
		state = JposConst.JPOS_S_CLOSED;
	}       

	/**
	 * The checkHealth method sets checkHealthText for the internal, 
	 * external and interactive levels; any other level throws a 
	 * JposException. The device must be claimed and enabled.
	 */
	public void checkHealth( int level) throws JposException
	{
		// Claimed is tested before enabled, so an unclaimed device reports JPOS_E_NOTCLAIMED
		// rather than JPOS_E_DISABLED.
		if (!claimed)
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "The device is not claimed.");

		if (!deviceEnabled)
			throw new JposException(JposConst.JPOS_E_DISABLED, "The device is not enabled.");

		switch (level)
		{
			// These are fixed texts. No hardware is queried, so the external result always reads
			// "Not Responding".
			case JposConst.JPOS_CH_INTERNAL:
				checkHealthText = "Internal HCheck: Successful";
				break;
			case JposConst.JPOS_CH_EXTERNAL:
				checkHealthText = "External HCheck: Not Responding";
				break;
			case JposConst.JPOS_CH_INTERACTIVE:
				checkHealthText = "Interactive HCheck: Complete";
				break;
			default:
				throw new JposException(JposConst.JPOS_E_ILLEGAL,
						"The device doesn't support this.");
		}       
	}

	public void directIO( int i1, int [] d, Object o) throws JposException
	{
	}

	/**
	 * The open method saves the event callbacks, initializes the 
	 * properties and sets the state to JPOS_S_IDLE.
	 * Throws a JposException if the control is already open.
	 */
	public void open( String logicalName, EventCallbacks cb) throws JposException
	{
		// The guard goes through getState(), so a subclass that overrides getState also changes
		// when open is allowed.
		if (getState() != JposConst.JPOS_S_CLOSED)
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"The UnifiedPOS Control is already open.");

		// Events fired later use these callbacks. Anything that fires an event before open will
		// find eventCallbacks still null.
		eventCallbacks = cb;

		checkHealthText = "";
		claimed = false;
		deviceEnabled = false;
		// These values identify the cash drawer service. DeviceService sets its own line display
		// values at this point.
		deviceServiceDescription = "JavaPOS Cash Drawer Service version 1.7";
		deviceServiceVersion = 1007000;
		freezeEvents = false;
		physicalDeviceDescription = "A Logic Controls' Cash Drawer Service";
		physicalDeviceName = "com.garmelio.jpos.LCCashDrawer";
		state = JposConst.JPOS_S_IDLE;
	}

	/**
	 * The release method reverses the effects of the claim method. 
	 * That is, the claimed and deviceEnabled properties are set to false.
	 * Throws a JposException if the device is not claimed.
	 */
	public void release() throws JposException
	{
		// The device must be claimed. Release also clears deviceEnabled directly, so a claimed and
		// enabled device ends up both unclaimed and disabled.
		if (!claimed)
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "The device is not claimed.");

		claimed = false;
		deviceEnabled = false;
	}

	public void deleteInstance() throws JposException
	{
	}

	/**
	 * Package-private, so only classes in com.garmelio.jpos can attach the registry entry.
	 */
	void setJposEntry( JposEntry etr)
	{
		jposEntry = etr;
	}

	JposEntry getJposEntry()
	{
		return jposEntry;
	}

	/**
	Saved by the open method; all events are sent to this interface.
	*/
	protected EventCallbacks eventCallbacks = null;

	/**
	* Capabilities for reporting changes in the outside power source.<P>
	* No power reporting.
	*/
	protected int capPowerReporting = JposConst.JPOS_PR_NONE;

	/**
	Protected property for CheckHealth.
	*/
	protected String checkHealthText = "";

	/**
	Set by claim, cleared by release.
	*/
	protected boolean claimed = false;

	/**
	The DeviceEnabled property.
	*/
	protected boolean deviceEnabled = false;

	/**
	The FreezeEvents property.
	*/
	protected boolean freezeEvents = false;

	/** 
	This property is used to control the forwarding of power state 
	events.	<P>
	Disabled: power state events are not forwarded.
	*/
	protected int powerNotify = JposConst.JPOS_PN_DISABLED;

	/** This property summarizes the power condition (online, off, off-line, 
	off-off, and so on) of the device and its attached subsystems as known 
	by the Control.<P>
	*/
	protected int powerState = JposConst.JPOS_PS_UNKNOWN;

	/**
	The State property has four possible values;  These four are 
	JPOS_S_CLOSED, JPOS_S_IDLE, JPOS_S_BUSY, and JPOS_S_ERROR.
	*/
	protected int state = JposConst.JPOS_S_CLOSED;

	protected String deviceServiceDescription = "";

	protected int deviceServiceVersion = 1007000;

	protected String physicalDeviceDescription = "";

	protected String physicalDeviceName = "";

	/**
	* The JposEntry of this service.
	*/ 
	protected JposEntry jposEntry = null;
}
