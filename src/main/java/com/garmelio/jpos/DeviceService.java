package com.garmelio.jpos;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

/**
* The DeviceService abstract class
* implements all of the common functionality required by the 
* Common Control Class.  The DeviceService class must be extended
* by any device control class. <P>
* In order to minimize the effort required to develop a valid 
* Control Class by Control Class developers, this DeviceService 
* class provides default methods for all of the UnifiedPOS 
* methods and properties common to all devices;  However, the general
* requirement for UnifiedPOS Control Class development is that the specific 
* Control Class must implement the device specific methods and 
* properties for the actual UnifiedPOS device category.
*/

public abstract class DeviceService implements BaseService, JposServiceInstance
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
		// Reading DeviceEnabled requires a claim; an unclaimed read throws JPOS_E_NOTCLAIMED
		// instead of returning false.
		if (!claimed)
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "The device is not claimed.");
		return deviceEnabled;
	}

	public void setDeviceEnabled( boolean b) throws JposException
	{
		if (!claimed)
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "The device is not claimed.");

		// A second enable throws JPOS_E_ILLEGAL. Disable is accepted whenever the device is
		// claimed, so repeated disables are harmless.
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
		// Sets the flag unconditionally and ignores timeout. Exclusive access has to be enforced
		// by the subclass before it calls this.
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
		// Resets the listed properties only. eventCallbacks, jposEntry, powerNotify and powerState
		// are left as they were. State becomes JPOS_S_CLOSED, which lets open succeed again.
		checkHealthText = "";
		claimed = false;
		deviceEnabled = false;
		deviceServiceDescription = "";
		// 1007000 follows the JavaPOS major*1000000 + minor*1000 + build form: version 1.7.0.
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
		// The claim check comes before the enable check, so the error code reflects the first
		// unmet precondition.
		if (!claimed)
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "The device is not claimed.");

		if (!deviceEnabled)
			throw new JposException(JposConst.JPOS_E_DISABLED, "The device is not enabled.");

		switch (level)
		{
			// Results are constant strings and nothing is sent to the display. Only these three
			// levels are accepted.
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
		// This uses getState() rather than the field, so overriding getState affects whether open
		// is allowed.
		if (getState() != JposConst.JPOS_S_CLOSED)
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"The UnifiedPOS Control is already open.");

		// Stored for later event delivery; it stays null until open runs.
		eventCallbacks = cb;

		checkHealthText = "";
		claimed = false;
		deviceEnabled = false;
		// Line display identity strings; CDDeviceService sets the cash drawer equivalents here.
		deviceServiceDescription = "JavaPOS LineDisplayService version 1.7";
		deviceServiceVersion = 1007000;
		freezeEvents = false;
		physicalDeviceDescription = "A Logic Controls' LineDisplay Service";
		physicalDeviceName = "com.garmelio.jpos.LCLineDisplay";
		state = JposConst.JPOS_S_IDLE;
	}

	/**
	 * The release method reverses the effects of the claim method. 
	 * That is, the claimed and deviceEnabled properties are set to false.
	 * Throws a JposException if the device is not claimed.
	 */
	public void release() throws JposException
	{
		// Release requires a claim and clears deviceEnabled along with claimed.
		if (!claimed)
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "The device is not claimed.");

		claimed = false;
		deviceEnabled = false;
	}

	public boolean getCapCompareFirmwareVersion() throws JposException
	{
		return false;
	}

	public boolean getCapStatisticsReporting() throws JposException
	{
		return false;
	}

	public boolean getCapUpdateFirmware() throws JposException
	{
		return false;
	}

	public boolean getCapUpdateStatistics() throws JposException
	{
		return false;
	}

	public void compareFirmwareVersion( String s, int [] result) throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "Don't support this function!");
	}

	public void updateFirmware( String s) throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "Don't support this function!");
	}

	public void resetStatistics( String s) throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "Don't support this function!");
	}

	public void retrieveStatistics( String [] s) throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "Don't support this function!");
	}

	public void updateStatistics( String s) throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "Don't support this function!");
	}

	public void deleteInstance() throws JposException
	{
	}

	/**
	 * Package-private; only code in com.garmelio.jpos can set the entry.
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
} // end class DeviceService.
