/*
 * Abstract base for a JavaPOS MSR service that keeps the shared properties in protected fields and
 * enforces the order open, claim, enable. open is accepted only from JPOS_S_CLOSED; it fills in
 * the descriptions and moves the service to JPOS_S_IDLE. A claim is then needed before the enabled
 * flag can be read or set, and checkHealth needs both claim and enable. release drops the claim
 * and the enable together, and close resets everything to JPOS_S_CLOSED. The firmware and
 * statistics methods always throw JPOS_E_ILLEGAL, while directIO, deleteInstance and
 * setPowerNotify do nothing.
 */
package com.garmelio.jpos;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

/**
 * Abstract base that holds the common JavaPOS MSR properties and the claim, enable and open state
 * checks.
 */
public abstract class MSRDeviceService
  implements BaseService, JposServiceInstance
{
  /**
   * The constructor sets all four capability flags to false and nothing here changes them, so
   * these getters report no support, in line with the methods below that throw JPOS_E_ILLEGAL.
   */
  public boolean getCapCompareFirmwareVersion()
    throws JposException
  {
    return this.CapCompareFirmwareVersion;
  }

  public boolean getCapStatisticsReporting()
    throws JposException
  {
    return this.CapStatisticsReporting;
  }

  public boolean getCapUpdateFirmware()
    throws JposException
  {
    return this.CapUpdateFirmware;
  }

  public boolean getCapUpdateStatistics()
    throws JposException
  {
    return this.CapUpdateStatistics;
  }

  /**
   * autoDisable is not set in the constructor, so it starts as the Java default false. Neither
   * accessor checks state or claim.
   */
  public boolean getAutoDisable()
  {
    return this.autoDisable;
  }

  public void setAutoDisable(boolean autoDisable)
  {
    this.autoDisable = autoDisable;
  }

  public int getCapPowerReporting()
    throws JposException
  {
    return this.capPowerReporting;
  }

  public int getPowerNotify()
    throws JposException
  {
    return this.powerNotify;
  }

  /**
   * The argument is ignored, so powerNotify stays at the constructor's JPOS_PN_DISABLED.
   */
  public void setPowerNotify(int powerNotify)
    throws JposException
  {
  }

  /**
   * Stays JPOS_PS_UNKNOWN unless a subclass changes the field.
   */
  public int getPowerState()
    throws JposException
  {
    return this.powerState;
  }

  /**
   * Empty until a checkHealth call with a supported level; open and close clear it again.
   */
  public String getCheckHealthText()
    throws JposException
  {
    return this.checkHealthText;
  }

  public boolean getClaimed()
    throws JposException
  {
    return this.claimed;
  }

  public boolean getDataEventEnabled()
    throws JposException
  {
    return this.dataEventEnabled;
  }

  /**
   * Stored without any state or claim check, so it can be changed even while the service is
   * closed.
   */
  public void setDataEventEnabled(boolean dataEventEnabled)
    throws JposException
  {
    this.dataEventEnabled = dataEventEnabled;
  }

  /**
   * Reading needs a claim and throws JPOS_E_NOTCLAIMED otherwise.
   */
  public boolean getDeviceEnabled()
    throws JposException
  {
    if (!this.claimed)
    {
      throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "The device is not claimed.");
    }return this.deviceEnabled;
  }

  /**
   * Needs a claim (JPOS_E_NOTCLAIMED). Enabling an already enabled device throws JPOS_E_ILLEGAL,
   * while disabling is accepted even when already disabled.
   */
  public void setDeviceEnabled(boolean deviceEnabled)
    throws JposException
  {
    if (!this.claimed)
    {
      throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "The device is not claimed.");
    }if ((this.deviceEnabled == true) && (deviceEnabled == true))
    {
      throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device has been enabled.");
    }this.deviceEnabled = deviceEnabled;
  }

  public String getDeviceServiceDescription()
    throws JposException
  {
    return this.deviceServiceDescription;
  }

  public int getDeviceServiceVersion()
    throws JposException
  {
    return this.deviceServiceVersion;
  }

  public boolean getFreezeEvents()
    throws JposException
  {
    return this.freezeEvents;
  }

  /**
   * Like dataEventEnabled, this is stored with no state check.
   */
  public void setFreezeEvents(boolean freezeEvents)
    throws JposException
  {
    this.freezeEvents = freezeEvents;
  }

  public String getPhysicalDeviceDescription()
    throws JposException
  {
    return this.physicalDeviceDescription;
  }

  public String getPhysicalDeviceName()
    throws JposException
  {
    return this.physicalDeviceName;
  }

  /**
   * This class only ever sets JPOS_S_CLOSED (constructor and close) or JPOS_S_IDLE (open).
   */
  public int getState()
    throws JposException
  {
    return this.state;
  }

  /**
   * The timeout is not used and the claim always succeeds.
   */
  public void claim(int timeout)
    throws JposException
  {
    this.claimed = true;
  }

  /**
   * Returns to state JPOS_S_CLOSED, so open can run again. eventCallbacks and jposEntry are
   * left as they are.
   */
  public void close()
    throws JposException
  {
    // There is no claim or state check, so a claimed and enabled device is closed without release,
    // and a second close simply repeats the reset.
    this.checkHealthText = "";
    this.claimed = false;
    this.deviceEnabled = false;
    this.deviceServiceDescription = "";
    // 1007000 encodes version 1.7.0 as major*1000000 + minor*1000 + build.
    this.deviceServiceVersion = 1007000;
    this.freezeEvents = false;
    this.physicalDeviceDescription = "";
    this.physicalDeviceName = "";
    this.state = JposConst.JPOS_S_CLOSED;
  }
  
  /**
   * Checks claimed (JPOS_E_NOTCLAIMED) first, then enabled (JPOS_E_DISABLED). Levels
   * JPOS_CH_INTERNAL, JPOS_CH_EXTERNAL and JPOS_CH_INTERACTIVE are supported. Any other level
   * throws JPOS_E_ILLEGAL and leaves checkHealthText unchanged.
   */
  public void checkHealth(int level)
		    throws JposException
		  {
		    if (!this.claimed)
		    {
		      throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "The device is not claimed.");
		    }

		    if (!this.deviceEnabled)
		    {
		      throw new JposException(JposConst.JPOS_E_DISABLED, "The device is not enabled.");
		    }
		    // Each supported level only writes fixed text and contacts no device, so the external
		    // check always reports not responding.
		    switch (level)
		    {
		    case JposConst.JPOS_CH_INTERNAL:
		        this.checkHealthText = "Internal HCheck: Successful";
		    	    break;
		    case JposConst.JPOS_CH_EXTERNAL:
		        this.checkHealthText = "External HCheck: Not Responding";
			    break;
		    case JposConst.JPOS_CH_INTERACTIVE:
		        this.checkHealthText = "Interactive HCheck: Complete";
		       	break;
		    	default:
		      throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device doesn't support this.");
		    }
		   
		  }


  public void directIO(int command, int[] data, Object object)
    throws JposException
  {
  }

  /**
   * Allowed only from JPOS_S_CLOSED, which the constructor and close set, so a second open throws
   * JPOS_E_ILLEGAL. Leaves the service at JPOS_S_IDLE, unclaimed and disabled.
   */
  public void open(String logicalName, EventCallbacks eventCallbacks)
    throws JposException
  {
    if (getState() != JposConst.JPOS_S_CLOSED)
    {
      throw new JposException(JposConst.JPOS_E_ILLEGAL, "The UnifiedPOS Control is already open.");
    }
    // Stored as given and never checked for null here.
    this.eventCallbacks = eventCallbacks;
    this.checkHealthText = "";
    this.claimed = false;
    this.deviceEnabled = false;
    // close clears these descriptions, so between a close and the next open the getters return
    // empty strings.
    this.deviceServiceDescription = "JavaPOS MSR Service version 1.7";
    this.deviceServiceVersion = 1007000;
    this.freezeEvents = false;
    this.physicalDeviceDescription = "A Logic Controls' POS MSR Service";
    this.physicalDeviceName = "com.garmelio.jpos.LCMSR";
    this.state = JposConst.JPOS_S_IDLE;
  }

  /**
   * Also disables the device, so after a new claim it must be enabled again.
   */
  public void release()
    throws JposException
  {
    // Because the claim is checked first, a second release in a row throws JPOS_E_NOTCLAIMED.
    if (!this.claimed)
    {
      throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "The device is not claimed.");
    }
    this.claimed = false;
    this.deviceEnabled = false;
  }

  public void compareFirmwareVersion(String firmwareFileName, int[] result)
    throws JposException
  {
    throw new JposException(JposConst.JPOS_E_ILLEGAL, "Don't support this function!");
  }

  public void updateFirmware(String firmwareFileName)
    throws JposException
  {
    throw new JposException(JposConst.JPOS_E_ILLEGAL, "Don't support this function!");
  }

  public void resetStatistics(String statisticsBuffer)
    throws JposException
  {
    throw new JposException(JposConst.JPOS_E_ILLEGAL, "Don't support this function!");
  }

  public void retrieveStatistics(String[] statisticsBuffer)
    throws JposException
  {
    throw new JposException(JposConst.JPOS_E_ILLEGAL, "Don't support this function!");
  }

  public void updateStatistics(String statisticsBuffer)
    throws JposException
  {
    throw new JposException(JposConst.JPOS_E_ILLEGAL, "Don't support this function!");
  }

  public void deleteInstance()
    throws JposException
  {
  }

  /**
   * Package-private. open and close do not touch the stored entry, so it survives a close.
   */
  void setJposEntry(JposEntry jposEntry)
  {
    this.jposEntry = jposEntry;
  }

  JposEntry getJposEntry()
  {
    return this.jposEntry;
  }

  
  protected boolean CapCompareFirmwareVersion;
  protected boolean CapStatisticsReporting;
  protected boolean CapUpdateFirmware;
  protected boolean CapUpdateStatistics;
  protected boolean autoDisable;
  protected int capPowerReporting;
  protected String checkHealthText;
  protected boolean claimed;
  /**
   * Nothing in this class sets or reads dataCount, so it keeps the default 0.
   */
  protected int dataCount;
  protected boolean dataEventEnabled;
  protected boolean deviceEnabled;
  protected boolean freezeEvents;
  protected int powerNotify;
  protected int powerState;
  protected int state;
  protected String deviceServiceDescription;
  protected int deviceServiceVersion;
  protected String physicalDeviceDescription;
  protected String physicalDeviceName;
  protected EventCallbacks eventCallbacks;
  protected JposEntry jposEntry;

  /**
   * autoDisable and dataEventEnabled are not assigned here and start as false.
   */
  public MSRDeviceService()
  {
    this.CapCompareFirmwareVersion = false;
    this.CapStatisticsReporting = false;
    this.CapUpdateFirmware = false;
    this.CapUpdateStatistics = false;
    this.capPowerReporting = JposConst.JPOS_PR_NONE;
    this.checkHealthText = "";
    this.claimed = false;

    this.deviceEnabled = false;
    this.freezeEvents = false;
    this.powerNotify = JposConst.JPOS_PN_DISABLED;
    this.powerState = JposConst.JPOS_PS_UNKNOWN;
    // Starts closed, which is the only state open accepts.
    this.state = JposConst.JPOS_S_CLOSED;

    this.deviceServiceDescription = "";
    this.deviceServiceVersion = 1007000;
    this.physicalDeviceDescription = "";
    this.physicalDeviceName = "";

    // eventCallbacks stays null until open, and jposEntry stays null until setJposEntry.
    this.eventCallbacks = null;
    this.jposEntry = null;
  }
}
