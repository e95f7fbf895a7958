package com.garmelio.jpos;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceLoader;
import jpos.services.CashDrawerService115;
import jpos.services.EventCallbacks;

/**
 * JavaPOS cash drawer service that drives the drawer through a SerialPrinter port. Claims are
 * shared across all instances, and the service refuses to enable or claim while LR3POSPrinter
 * holds the printer.
 */
public class LR3CashDrawer implements CashDrawerService115, JposServiceInstance {
	
	LR3CDProperties m_Properties;
	private SerialPrinter m_printer;
	private EventManager m_eventManager;

	/**
	 * Static, so a claim by any instance in this JVM blocks claims by every other instance until
	 * release clears it. Taken with compareAndSet, so two claims cannot both get it.
	 */
	static final AtomicBoolean cashClaimed = new AtomicBoolean();
	static boolean m_cashdrawerOpenPort=false;
	static String  osName = null;
	

	// Constructor, initializes variables, SerialPort handle
	public LR3CashDrawer() {
		m_cashdrawerOpenPort = false;
		m_Properties = new LR3CDProperties();
		m_printer = new SerialPrinter();
		m_eventManager = new EventManager();
	}


	//---------------------------------------------------------------
	// The JavaDoc comments for the following methods are in
	// the "jpos.services.CashDrawerService19" interface.
	//---------------------------------------------------------------
	
	//------------------------ Common Properties  ---------------------------
	
	public boolean getCapCompareFirmwareVersion() {
		return m_Properties.m_capCompareFirmwareVersion;
	}

	public int getCapPowerReporting()
	{
			return m_Properties.m_capPowerReporting;
	}

	public boolean getCapStatisticsReporting() {
		return m_Properties.m_capStatisticsReporting;
	}

	public boolean getCapUpdateFirmware() {
		return m_Properties.m_capUpdateFirmware;
	}

	public boolean getCapUpdateStatistics() {
		return m_Properties.m_capUpdateStatistics;
	}

	public String getCheckHealthText() {
		return m_Properties.m_checkHealthText;
	}

	public boolean getClaimed() {
		return m_Properties.m_claimed;
	}

	public boolean getDeviceEnabled() {
		return m_Properties.m_deviceEnabled;
	}
		
	public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
		checkOpened(); 
	    
		// Enabling fails with JPOS_E_FAILURE while the printer service holds its claim; disabling
		// (and so close) still works.
		if (deviceEnabled && LR3POSPrinter.m_printerClaimed == true)
          	 throw new JposException(JposConst.JPOS_E_FAILURE);
		
        // Returning on an unchanged value keeps the threads from being started twice and the port
        // from being closed twice.
        if (m_Properties.m_deviceEnabled == deviceEnabled)
            return;  

        if (deviceEnabled) {

        	// The port must be initialized before the device is marked enabled, the receiver is
        	// added and the threads are started; a port that cannot be opened leaves it disabled.
        	configDrawer();
        	m_Properties.m_deviceEnabled = true;
        	m_printer.addReceiver(this.m_Properties, this.m_eventManager);
        	m_printer.startThread();
        	m_eventManager.startThread();
        	m_cashdrawerOpenPort = true;
        } else {

        	// Shutdown runs in reverse: stop the reader thread and remove the receiver before
        	// stopping events and closing the port.
        	m_Properties.m_deviceEnabled = false;
        	m_printer.stopThread();
        	m_printer.removeReceiver(m_Properties);
        	m_eventManager.stopThread();
        	m_printer.closePort();
        	m_cashdrawerOpenPort = false;
        }	
	}


	public boolean getFreezeEvents() {
		return m_Properties.m_freezeEvents;
	}

	public void setFreezeEvents(boolean freezeEvents) {
		m_eventManager.setFreezed(freezeEvents);
		m_Properties.m_freezeEvents = freezeEvents;
	}

	public int getPowerNotify() {
		return m_Properties.m_powerNotify;
	}

	public void setPowerNotify(int powerNotify) {
		m_Properties.m_powerNotify = powerNotify;
	}

	public int getPowerState() {
		return m_Properties.m_powerState;
	}

	public int getState() {
		return m_Properties.m_state;
	}

	//-----------------------------------------------------------------------
	
	//------------------------- Readonly Properties ---------------------------

	public String getDeviceServiceDescription() {
	    return "Acme Devices Cash Drawer JPOS Hydra Service Driver, (C) 2009 Acme Devices";
	}

	public int getDeviceServiceVersion() {
		 // JavaPOS version encoding major*1000000 + minor*1000 + build, here 1.19.001.
		 return 1019001;
	}

	public String getPhysicalDeviceDescription() {
        return "Acme Devices cash drawer";
	}

	public String getPhysicalDeviceName() {
        return "Acme Devices cash drawer";
	}
	//------------------------ CashDrawer Properties  ---------------------------
	
	public boolean getCapStatus() {
		return m_Properties.m_capStatus;
	}

	public boolean getCapStatusMultiDrawerDetect() {
		return m_Properties.m_capStatusMultiDrawerDetect;
	}

	public boolean getDrawerOpened() {
		return m_Properties.m_drawerOpened;
	}

	//--------------------------------------------------------------------------

	//------------------ Methods not applicable in Hydra Main ------------------
	
	public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException
    {
		   throw new JposException(JposConst.JPOS_E_ILLEGAL); 
    }

    public void updateFirmware(String fileFile) throws JposException {
	   throw new JposException(JposConst.JPOS_E_ILLEGAL); 
    }

    public void resetStatistics(String statisticsBuffer) throws JposException {
 	   throw new JposException(JposConst.JPOS_E_ILLEGAL); 
    }

    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
    	   throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    public void updateStatistics(String statisticsBuffer) throws JposException {
 	   throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
    
    //--------------------------------------------------------------------------
	
	//---------------------------Service Methods -------------------------------

	 /*
	 * Opens the drawer by pulsing the drawer kick for the configured pulse-on time.
	 */
	public void openDrawer() throws JposException {
		checkOpened();
		checkDeviceEnable();
		

		m_Properties.setBusyState();			
		// The pulse length is the PulseOnTime read from the registry at open.
		m_printer.OpenDrawer(m_Properties.m_pulseOn, null);			
		m_Properties.setIdleState();
	}


		
	// Return the OPEN PIN state as spec'd
	private boolean drawerOpenedCheck() { 
		// The raw status is turned into open/closed by the pin-low meaning taken from PinOpen at
		// open.
		int status = m_printer.readExtendedStatus(true); 
			
		return m_Properties.checkDrawerIsOpen(status);
	}	

	// Wait until the drawer is closed. Once beepTimeout milliseconds have
	// elapsed, the printer beeps every beepDelay milliseconds until it is closed.
	public void waitForDrawerClose(int beepTimeout, int beepFrequency, int beepDuration, int beepDelay)  throws JposException {
			checkOpened();
		    checkDeviceEnable();
			m_Properties.setBusyState();
			// totalTime counts only sleep time, not the time spent reading status. With
			// beepTimeout 1000 and 50 ms polls, beeping starts after the 21st poll (1050 > 1000)
			// and then stays on until the drawer closes.
			long totalTime = 0;
			boolean doBeep = false;

			long pollTime = 50;
			// The wait ends once the drawer reads as closed; an exception inside the poll loop (an
			// interrupt, a failing status read or beep) ends it with JPOS_E_FAILURE.
			while (true) {
				try { 
					
					while (drawerOpenedCheck() == true) {
						if (totalTime > beepTimeout)
							doBeep = true;
						
						if (doBeep == true){
							m_printer.Beep(true, beepDuration, null);
							// m_drawerOpened is read after each beep, so a close already recorded
							// in the properties ends the wait without another status read.
							if (m_Properties.m_drawerOpened == false)
								break;
							Thread.sleep(beepDelay);
							totalTime += beepDelay;
						}else{
							
							Thread.sleep(pollTime);
							totalTime += pollTime;
						}
					}
				}
				catch (Exception e) {
					m_printer.Beep(false, 10, null);
					m_Properties.setIdleState();
					throw new JposException(JposConst.JPOS_E_FAILURE, null, e);
				}
				
				break;
			}
			
			// Beeping is always switched off on the way out.
			m_printer.Beep(false, 10, null);
			m_Properties.setIdleState();		

	}

   /*
	 * Externally Visible Health Check on Device. These levels are defined: Internal: Software verification of communications with
	 * the device; Device dependent logic is verified; Power and mechanical conditions are verified. External: Attended testing by
	 * an operator with the application disabled. Interactive: Attended testing by an operator with the application enabled.
	 */
   
    public void checkHealth(int level) throws JposException {
	 
    	checkOpened();  
    	checkDeviceEnable();
    	int drawerStatus;
    	m_Properties.setBusyState();            
    	
		switch (level)
		   {
		   // Only the internal level reads the hardware; the other levels just set text.
		   case JposConst.JPOS_CH_INTERNAL:
			   drawerStatus = m_printer.readExtendedStatus(true);
			   if (m_Properties.checkDrawerIsOpen(drawerStatus))
				   m_Properties.m_checkHealthText = "Internal Heath Check: OPEN DRAWER";
			   else
				   m_Properties.m_checkHealthText = "Internal Heath Check: CLOSE DRAWER";
		      break;
		   case JposConst.JPOS_CH_EXTERNAL:
			      m_Properties.m_checkHealthText = "External Heath Check: To run a self-test, turn off the printer, press and " + "hold the Paper Feed button and switch the printer on.";
		      break;
		   case JposConst.JPOS_CH_INTERACTIVE:
			   	  m_Properties.m_checkHealthText = "Interactive Heath Check: check health level not supported.";
		      break;
		   default:
		      // Any level other than the three JavaPOS ones is rejected as illegal.
		      throw new JposException(JposConst.JPOS_E_ILLEGAL);
		   }

		m_Properties.setIdleState();	
	       	
       
    }
    
    /**
	 * claim driver Exclusive-use of the device. The device object instance must be open. If the device is already
	 * claimed then JPOS_E_CLAIMED is thrown. If the printer is currently claimed then JPOS_E_FAILURE is thrown.
	 * @param timeout -
	 *            the maximum time claim may take to execute in milliseconds
	 *            A value of zero is used to indicate that the call should
	 *            return immediately, with a JposConst.JPOS_E_TIMEOUT if
	 *            the claim cannot be satisfied
	 *            A value of -1 is used to indicate that the call waits
	 *            until the claim can be satisfied
	 ** @throws jpos.JposException
	 */


	public void claim(int timeout) throws JposException {
	      checkOpened();
          if (m_Properties.isClaimed())
            throw new JposException(JposConst.JPOS_E_CLAIMED);  
          
          // Values below -1 are illegal; -1 means wait forever.
          if (timeout < -1)
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
	              
	      if (LR3POSPrinter.m_printerClaimed == true)
	          	 throw new JposException(JposConst.JPOS_E_FAILURE);   
             m_Properties.setBusyState();
        	 // The port is configured before waiting for the claim, so a failing port throws
        	 // before any waiting starts.
        	 configDrawer();   
     
        	 
           Date startDate = new Date();
          
           // A timeout of -1 waits forever. A timeout of 0 or more bounds the wait in
           // milliseconds, checked every 50 ms, so a timeout can be overshot by up to one sleep.
           while(cashClaimed.compareAndSet(false, true) == false){
                if(timeout >= 0){
                     Date currentDate = new Date();
                     long TimeDelta = currentDate.getTime() - startDate.getTime(); 
                     if(TimeDelta > timeout){ 
                      // the port opened above is closed unless an enable is using it
                      if (m_Properties.isEnabled() == false)
                          m_printer.closePort();
                      throw new JposException(JposConst.JPOS_E_TIMEOUT);
                     }
               }
             try {
           Thread.sleep(50);
           } catch (InterruptedException e) {

           // An interrupt during the wait is reported as JPOS_E_FAILURE with the
           // InterruptedException as its cause.
           throw new JposException(JposConst.JPOS_E_FAILURE,null,e);     
       }
           }
         
        
             m_Properties.m_claimed = true;
             m_Properties.setIdleState();             
          return;
    }
          
    public void close() throws JposException {
    	
        checkOpened(); 
        m_Properties.setBusyState();
        // Disabling first stops the threads and closes the port (also the one claim opened when the
        // device was never enabled) before the claim is dropped and the device is marked closed.
        this.setDeviceEnabled(false);
        m_printer.closePort();
 
        if (m_Properties.isClaimed())
        	release();

        m_Properties.m_opened = false;
        m_Properties.setIdleState();
        
    }

    public void directIO(int command, int[] data, Object object) throws JposException {
            throw new JposException(JposConst.JPOS_E_ILLEGAL); 
	}

    public void open(String logicalDeviceName, EventCallbacks eventCallbacks) throws JposException {

    	if (this.m_Properties.isOpened()) 
    		throw new JposException(JposConst.JPOS_E_ILLEGAL); 
 
	    m_Properties.setBusyState();

	    m_Properties.m_logicalDeviceName = logicalDeviceName;
	    m_Properties.m_opened = true;
	   // creating jposEntryRegistry
	    JposEntryRegistry   jposEntryRegistry = null;;
	    jposEntryRegistry =  JposServiceLoader.getManager().getEntryRegistry();
	
	    // Now get the JposEntry for this device.
	    JposEntry jposEntry =jposEntryRegistry.getJposEntry(logicalDeviceName);
	    // Must be numeric or Integer.parseInt throws NumberFormatException. A value of 0 sets a
	    // pin-low meaning of 0, and any other value sets 1.
	    int pinOpen =  Integer.parseInt(jposEntry.getProp("PinOpen").getValueAsString());	

        if( pinOpen == 0 ){
        	m_Properties.m_pinLowMeaning = 0; 
        }
        else
        {
        	m_Properties.m_pinLowMeaning = 1; 
        }
       
	    m_eventManager.setEventCallbacks(eventCallbacks);
	    
	    initializeProperties();

	    m_Properties.setIdleState();
	    
	    
    }

    public void release() throws JposException {
        checkOpened();
        checkClaimed();
        m_Properties.setBusyState();
        // The static flag is cleared so that claims waiting in other instances can proceed.
        cashClaimed.set(false);
    	m_Properties.m_claimed = false;        	       		    
        m_Properties.setIdleState();
    }

    public void deleteInstance() throws JposException {
     
	}
    
    //------------------Support Methods-------------------
    
    private void initializeProperties() {
    	
    	int pulseOn;
    	
    	JposEntryRegistry   jposEntryRegistry = null;;
	    jposEntryRegistry =  JposServiceLoader.getManager().getEntryRegistry();
	
	    // Now get the JposEntry for this device.
	    JposEntry jposEntry =jposEntryRegistry.getJposEntry(m_Properties.m_logicalDeviceName);
	 
	    // Integer.parseInt throws NumberFormatException on a non-numeric PulseOnTime, so open
	    // fails on a bad value.
	    pulseOn =  Integer.parseInt(jposEntry.getProp("PulseOnTime").getValueAsString());	    
        
		m_Properties.initAfterOpen();
		// Assign registry values

		m_Properties.m_pulseOn = pulseOn;

		// Get the name of the printer the drawer is attached to.
		m_Properties.m_printerName = jposEntry.getProp("Printer").getValueAsString();
	}

	// if (status == false) throw exception
	private void checkOpened() throws JposException {
		if (m_Properties.isOpened() == false)
			throw new JposException(JposConst.JPOS_E_CLOSED);
	}

	private void checkClaimed() throws JposException {
		if (m_Properties.isClaimed() == false)
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED);
	}
	private void  checkDeviceEnable() throws JposException
	{
		if ( m_Properties.isEnabled() == false)
               throw new JposException(JposConst.JPOS_E_DISABLED);
		
	}
	
	private void configDrawer()throws JposException
	{
	    JposEntryRegistry   jposEntryRegistry = null;;
	    jposEntryRegistry =  JposServiceLoader.getManager().getEntryRegistry();
	
	    // Now get the JposEntry for this device, then the entry of its printer.
	    JposEntry jposEntryDrawer =jposEntryRegistry.getJposEntry(m_Properties.m_logicalDeviceName);
	    // The drawer entry's "Printer" property names a second registry entry, and the port
	    // settings are taken from that printer entry.
	    String printerName = jposEntryDrawer.getProp("Printer").getValueAsString();    
	    
	    JposEntry jposEntryPrinter =jposEntryRegistry.getJposEntry(printerName);
	    String portName = jposEntryPrinter.getProp("Interface").getValueAsString();
	
	    m_Properties.m_portName = portName;
        // FlowControl defaults to FC_CTSRTS and PortType to PORTTYPE_SERIAL. Each is overridden
        // only by a present, non-empty, numeric property.
        m_Properties.m_flowcontrol = PrinterCommonProperties.FC_CTSRTS;
      
	    if(jposEntryPrinter.getProp("FlowControl")!=null)
	    {
	        String  temp= jposEntryPrinter.getProp("FlowControl").getValueAsString();
	        if(temp!= null && temp.equals("")== false)
	        {
	        	m_Properties.m_flowcontrol = Integer.parseInt(temp);
	        }
	    }
	    
        m_Properties.m_portType = LogicUSB.PORTTYPE_SERIAL;
		   
	    if(jposEntryPrinter.getProp("PortType")!=null)
	    {
	        String  temp= jposEntryPrinter.getProp("PortType").getValueAsString();
	        if(temp!= null && temp.equals("")== false)
	        {
	        	m_Properties.m_portType = Integer.parseInt(temp);
	        }
	    }
	    
	    // A "COM" port reads BaudRate. Any other name containing '.' after its first character is
	    // treated as network and reads Port. Otherwise m_baudRate keeps its earlier value.
	    if (portName.startsWith("COM") ) {

		    m_Properties.m_baudRate = Integer.parseInt(jposEntryPrinter.getProp("BaudRate").getValueAsString());

	    }
	    else if(portName.indexOf('.')>0){
	    	// Network interface: the TCP port is stored in the baud rate field.
	    	m_Properties.m_baudRate = Integer.parseInt(jposEntryPrinter.getProp("Port").getValueAsString());
	    	
	    }
	    int ni = 20;
	    int i_ini = 0;
	 	// initializePort returns 0 on failure. The post-decrement allows 21 attempts (ni checked
	 	// at 20 down to 0) with 200 ms sleeps between them, about 4 s of waiting before
	 	// JPOS_E_NOHARDWARE is thrown.
	 	while (true) {
	 		
	 		i_ini = m_printer.initializePort(m_Properties.m_portName, m_Properties.m_baudRate, 
	 				m_Properties.m_flowcontrol, m_Properties.m_portType);
	 		
	 		if(i_ini != 0 || ni-- <=0)
                 break;       
 			try {
 				Thread.sleep(200);
 			} catch (InterruptedException e) {
 				e.printStackTrace();
 			}
		}
	
	 	if(i_ini == 0){
	 		throw new JposException(JposConst.JPOS_E_NOHARDWARE);	 			
	 	}
            
	    //Initialize esc/pos command set.
	    m_printer.StartEscBemaCommandSet(null);

	}

    private void debugmsg(String message) {
	}

}
