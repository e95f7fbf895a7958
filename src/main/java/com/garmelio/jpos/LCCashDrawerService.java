/*
 * Drives a cash drawer as a JavaPOS CashDrawerService17, building on the claimed, enabled and
 * state fields kept by CDDeviceService. open reads the registry entry for the logical name, picks
 * a port type from its portName value and loads the kick-out bytes into commandSet. claim then
 * opens a LogicSerial or LogicUSB port for that type, and release or close shuts it again.
 * openDrawer writes the stored bytes through the open port. Calls must come in the order open,
 * claim, setDeviceEnabled(true), openDrawer; close undoes them in reverse.
 */
package com.garmelio.jpos;

import java.util.Enumeration;

import javax.comm.CommPortIdentifier;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.events.DirectIOEvent;
import jpos.loader.JposServiceLoader;
import jpos.services.CashDrawerService17;
import jpos.services.EventCallbacks;

public class LCCashDrawerService  extends CDDeviceService implements CashDrawerService17, LCCashDrawerConst
{
	/**
	 * Returns the value set to false by initAllVariableAfterOpen; nothing shown sets it otherwise.
	 */
	public boolean getCapStatus()
	{
		return m_CapStatus;
	}
    
	public boolean getCapStatusMultiDrawerDetect()
	{
		return m_CapStatusMultiDrawerDetect;
	}

	public boolean getDrawerOpened()
	{
		return m_DrawerOpened;
	}
    public void setDeviceEnabled(boolean enabled) throws JposException
	{
    	super.setDeviceEnabled(enabled);
    }

    /**
     * super.open runs first, so a second open throws before any registry lookup. It also sets
     * eventCallbacks and moves the state to JPOS_S_IDLE.
     */
    public void open(String logicalName, EventCallbacks callbacks) throws JposException
	{
        super.open(logicalName, callbacks);
        
        //get the port name
        m_portName = getPortName(logicalName);
        
        // Throws JPOS_E_ILLEGAL when the portName entry is missing, empty or has an
        // unrecognised prefix.
        m_portType = getPortType(m_portName);
        if(m_portType == ERROR)
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The port name error!");

        // Only COM and LPT names are checked against the javax.comm port list; a USB name is not
        // checked until claim opens it.
        if( ( (m_portType == PORT_TYPE_COM) || (m_portType == PORT_TYPE_LPT) ) 
            && (existComPort(m_portName)==false) )
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The com port don't exist!");

        // m_logicalName must be set before initAllVariableAfterOpen, because getCommandSet reads
        // the registry through it.
        this.m_logicalName = logicalName;
        initAllVariableAfterOpen();
        
    }
    /**
     * Disables and releases first; release already closes the port, so the second closeDevicePort
     * finds a null handle. For COM or LPT that still returns 1; the result is ignored either way.
     */
    public void close() throws JposException
	{
        if(deviceEnabled)       //disabled before it resets
            setDeviceEnabled(false);
        if(claimed)
            release();
        closeDevicePort();
        
        super.close();
    }

    public void claim(int timeout) throws JposException
	{
        // A zero or forever (-1) timeout fails at once, as nothing here
        // ends a wait early; a positive timeout waits once and then checks the flag a single time.
        if(super.claimed == true && timeout <= 0)    //is claimed now
            throw new JposException(JposConst.JPOS_E_CLAIMED, "The device has already claimed.");
        
        if(super.claimed == true && timeout >0)    //is claimed now
        {
            timeWait(timeout);
            if(super.claimed == true)    //still claimed after waiting
                throw new JposException(JposConst.JPOS_E_CLAIMED, "The device has already claimed.");
        }

        // The port opens before super.claim, so claimed becomes true only when a port handle
        // exists. If the port fails to open, the device stays unclaimed.
        if (openDevicePort()==ERROR)
            throw errorMsg("Can't open the device port!");
            
        super.claim(timeout);
        
    }

    /**
     * Checks claimed inside super.release before closing the port. When the device is not claimed,
     * it throws and leaves the port as it was.
     */
    public void release() throws JposException
	{
		if (deviceEnabled) //The device must be disabled before it is released
			setDeviceEnabled(false);

		super.release();
        
        closeDevicePort();
        
	}
   

    /**
     * Accepts only command 1, and data must hold at least one element. The event carries data[0]
     * and the object unchanged to the callbacks saved by open.
     */
    public void directIO(int command, int data[], Object object) throws JposException
	{

        if( command != 1 )
            throw errorMsg("The device can't suport this DirectIO command.");
        
        String str = (String) object;
        
        DirectIOEvent directioevent = new DirectIOEvent(this, command, data[0], object);
        super.eventCallbacks.fireDirectIOEvent(directioevent);
    }


    /**
     * Both checks come first, so no bytes go out unless the device is claimed and enabled.
     */
    public void openDrawer() throws JposException
	{

	    if (claimed == false)
	        throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "The device is not claimed.");
	        
        if (deviceEnabled == false )
	        throw new JposException(JposConst.JPOS_E_DISABLED, "The device is not enabled.");
	        
        // Sends the bytes loaded from the registry at open; fewer bytes written (no open port or
        // a failed write) throws.
        if (sendOpenDrawerCommand() < commandLen)
            throw errorMsg("Can't send the open drawer command!");
        
	}/* openDrawer */

    public void waitForDrawerClose(int beepTimeout, int beepFrequency, int beepDuration, int beepDelay) throws JposException
    {
        if (claimed == false)
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "The device is not claimed.");
	        
        if (deviceEnabled == false )
	        throw new JposException(JposConst.JPOS_E_DISABLED, "The device is not enabled.");

    }





    private JposException errorMsg(String s)
    {
        return new JposException(JposConst.JPOS_E_ILLEGAL, s);
    }
	
    
    /**
     * Writes the commandLen leading bytes of commandSet, as filled at open.
     */
    private int sendOpenDrawerCommand()
    {
           return sendCommand(commandSet, commandLen);
       
    }
    
    /**
     * Returns the write result of the open port. A missing handle gives 0 and an unknown type
     * gives ERROR (-1); both are below any positive commandLen, so openDrawer throws.
     */
    private int sendCommand(byte[] cmd, int cmdlen)
    {
        int type = getPortType();
        if( (type ==PORT_TYPE_COM) || (type == PORT_TYPE_LPT) )
        {
            if(m_serial==null) return 0;
            return m_serial.writeData(cmd, cmdlen);
        }
        else if(type == PORT_TYPE_USB)
        {
            if(m_usb==null) return 0;
            return m_usb.writeUSB(cmd, cmdlen);
        }
        
        return ERROR;
    }

    
    /**
     * Copies the command into pCommandSet and returns how many bytes are valid. With no CommandLen
     * value it copies the 5-byte Epson default and returns 5.
     */
    private int getCommandSet(String logicalName, byte[] pCommandSet)
    {
        JposEntryRegistry ps = JposServiceLoader.getManager().getEntryRegistry();
        JposEntry etr = ps.getJposEntry(logicalName);

        // An entry without command bytes (com.garmelio.lccd.lccdsetup writes none, nor module or
        // printerType) kicks a CR3000 on an Epson printer.
        if(etr.getPropertyValue("CommandLen") == null)
        {
            System.arraycopy(LCCD_3000_EPSON_DEFAULT_OPEN, 0, pCommandSet, 0, LCCD_3000_EPSON_DEFAULT_OPEN.length);
            return LCCD_3000_EPSON_DEFAULT_OPEN.length;
        }

        // CommandLen must be stored as an Integer, and it may not exceed the 10 bytes of
        // commandSet. CommandByte0 through CommandByte(CommandLen-1) must all be present.
        int cmdlen = ((Integer) etr.getPropertyValue("CommandLen")).intValue();

        // each command byte is stored as a hex string under "CommandByte<i>"
        for(int i=0; i < cmdlen; i++)
        {
            String key="CommandByte";
            StringBuffer buff = new StringBuffer(key); 
            buff.append(new Integer(i));
            // Parses each value as base-16 text and narrows it to a byte. For example, "1b" gives
            // 27, and "FF" gives 255, which narrows to (byte)-1.
            pCommandSet[i] = (byte) Integer.parseInt( (String) etr.getPropertyValue(buff.toString()), 16);
        }
        
        return cmdlen;       
    }


    /**
     * Reads the registry value "module", which must be stored as an Integer.
     */
    private int getDrawerType(String logicalName)
    {
        
        JposEntryRegistry ps = JposServiceLoader.getManager().getEntryRegistry();
        JposEntry etr = ps.getJposEntry(logicalName);

        return ((Integer) etr.getPropertyValue("module")).intValue();
    }


    /**
     * Reads the registry value "PrinterType", which must be stored as an Integer.
     */
    private int getPrinterType(String logicalName)
    {
        
        JposEntryRegistry ps = JposServiceLoader.getManager().getEntryRegistry();
        JposEntry etr = ps.getJposEntry(logicalName);

        return ((Integer) etr.getPropertyValue("PrinterType")).intValue();

    }

    private String getPortName(String logicalName)
    {
        
        JposEntryRegistry ps = JposServiceLoader.getManager().getEntryRegistry();
        JposEntry etr = ps.getJposEntry(logicalName);

        return (String) etr.getPropertyValue("portName");

    }
    private String getPortName()
    {
        
        return m_portName;
        
    }
    /**
     * The USB device name comes from its own "usbName" value; portName only selects the port type.
     */
    private String getUSBPortName(String logicalName)
    {
        
        JposEntryRegistry ps = JposServiceLoader.getManager().getEntryRegistry();
        JposEntry etr = ps.getJposEntry(logicalName);

        return (String) etr.getPropertyValue("usbName");

    }

    
    /**
     * Uses only the first character, upper-cased, except for two "/" prefixes. For example, "COM1"
     * gives COM, "usb" gives USB, "LPT1" gives LPT, "/dev/ttyS0" gives COM, "/dev/lp0" gives LPT,
     * and "/dev/x" gives ERROR.
     */
    private int getPortType(String portName)
    {
        String temp = "";
        if((portName == null) || (portName.length() == 0)) return ERROR;
        temp = portName.substring(0,1);//first character
        temp = temp.toUpperCase();
        if( temp.equals("C") )
            return PORT_TYPE_COM;
        else if(temp.equals("U"))
            return PORT_TYPE_USB;
        else if(temp.equals("L"))
            return PORT_TYPE_LPT;
        else if( (temp.equals("/")) && (portName.startsWith("/dev/lp")))
            return PORT_TYPE_LPT;
        else if( (temp.equals("/")) && (portName.startsWith("/dev/ttyS")))
            return PORT_TYPE_COM;

        return ERROR;
    }

    private int getPortType()
    {
        return m_portType;
    }


    // returns 1 on success, ERROR otherwise
    private int openDevicePort()
    {
        int ret;
        int type = getPortType();

        // Each claim creates a fresh port object. On failure the field is set back to null, so
        // later sendCommand calls return 0 instead of writing.
        if(type == PORT_TYPE_USB)
        {
            m_usb = new LogicUSB();
            
            String usbname = getUSBPortName(m_logicalName);
            ret = m_usb.openUSB(usbname);
            // openUSB returning 0 counts as failure.
            if(ret==0)
            {
                m_usb= null;
                return ERROR;
            }
            return 1;
        }

        else if( (type ==PORT_TYPE_COM) || (type == PORT_TYPE_LPT) )
        {
            m_serial = new LogicSerial();
            m_serial.setPortName(m_portName);
            ret=m_serial.openPort();
            if(ret==0)
            {
                m_serial = null;
                return ERROR;
            }
            return 1;
        }
        return ERROR;
    }
    
    // returns 1 on success, ERROR otherwise
    private int closeDevicePort()
    {
        int ret;
        int type =getPortType();
        // A USB handle is dropped even if closeUSB reports failure, so a later claim always starts
        // with a new LogicUSB.
        if(type == PORT_TYPE_USB)
        {
            if(m_usb == null) return ERROR;
            ret = m_usb.closeUSB();
            if(ret == 0) 
            {
                m_usb = null;
                return ERROR;
            }

            m_usb = null;
            return 1;
        }

        else if( (type ==PORT_TYPE_COM) || (type == PORT_TYPE_LPT) )
        {
            if(m_serial!=null) m_serial.closePort();
            m_serial = null;
            return 1;
        }
        
        return ERROR;
    }


    /**
     * Matches the exact, case-sensitive name of a serial or parallel port listed by javax.comm.
     * For example, "COM1" does not match a port listed as "com1".
     */
    private boolean existComPort(String portName)
    {
        if(portName =="")
        	return false;
        	
        Enumeration portList = CommPortIdentifier.getPortIdentifiers();
        while( portList.hasMoreElements() )
        {
            CommPortIdentifier portId = (CommPortIdentifier) portList.nextElement();

            if(portId.getPortType() == CommPortIdentifier.PORT_PARALLEL || portId.getPortType() == CommPortIdentifier.PORT_SERIAL)
            {
                 if(portId.getName().equals(portName))
                     return true;
            }
        }
        return false;
    }
    /**
     * The method is synchronized because Object.wait needs this object's monitor. Waits up to
     * timeout milliseconds; an interrupt ends the wait early and is swallowed, and claim then
     * rechecks the flag.
     */
    private synchronized void timeWait(int timeout)
    {
        try
        {
            wait(timeout);
        }
        catch (InterruptedException e) { }
                    catch (IllegalArgumentException e) { }
                    catch (IllegalMonitorStateException e) { }
    }
           
    /**
     * Resets the drawer fields on every open. It also reloads the command bytes, so registry
     * changes take effect at the next open.
     */
    private void initAllVariableAfterOpen()
    {
        m_CapStatus = false;
        m_CapStatusMultiDrawerDetect = false;
        m_DrawerOpened = false;
        freezeEvents = false;
        commandLen = getCommandSet(m_logicalName, commandSet);
    }

    private boolean m_CapStatus = false;
    private boolean m_CapStatusMultiDrawerDetect = false;
    private boolean m_DrawerOpened = false;
    private LogicSerial m_serial;
    private LogicUSB m_usb=null;
    private String m_portName;
    private int m_portType;
    private String m_logicalName;
    /**
     * Holds at most 10 command bytes; commandLen gives how many of them are valid.
     */
    private byte[] commandSet = new byte[10];
    private int commandLen = 0;

    /**
     * Internal port-type codes set by getPortType. ERROR (-1) also serves as the failure result of
     * the port helpers.
     */
    private static final int PORT_TYPE_COM  = 0;
    private static final int PORT_TYPE_USB = 1;
    private static final int PORT_TYPE_LPT = 2;
    private static final int ERROR = -1;
}
