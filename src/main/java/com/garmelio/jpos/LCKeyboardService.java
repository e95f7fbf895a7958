/*
 * Turns hooked PS/2 or USB keyboard input into JavaPOS data events. open installs the native hook
 * through kb, picks the port from the registry entry's PortName, loads a key map from that entry
 * and starts two threads that share m_bRunThread. One polls the hook while the device is enabled,
 * and keys reach OnReceiveKeyData, which maps them and queues them in m_keyDataList. The other
 * takes the head of that queue and fires it through postDataEvent when canSendEvent allows. close
 * stops both threads before it drops the queue and the hook, so open and close must alternate.
 */
package com.garmelio.jpos;

import java.util.LinkedList;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSKeyboardConst;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.events.DataEvent;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;
import jpos.services.POSKeyboardService19;

/**
 * JavaPOS POS keyboard service.
 */
public class LCKeyboardService
extends KBDeviceService
implements POSKeyboardService19,POSKeyboardConst,LCKeyboardConst,JposConst,LCKBKeyEvent
{

  // Native keyboard hook
  LCKBPS2 kb = new LCKBPS2();

  // Device Capabilities
  private boolean m_bCapKeyUp;
  /**
   * Set to KBD_ET_DOWN on each open; with that value OnReceiveKeyData drops key-up events.
   */
  private int m_nEventTypes;

  // Properties
  private int m_nPOSKeyEventType;
  /**
   * Packed key of the last posted event; getVk and getSk unpack it for the health-check dialog.
   */
  private int m_nPOSKeyData;

  // Variables
  private LinkedList m_keyDataList;
  /**
   * Registry name used to read and write the key map; it is set only after super.open succeeds.
   */
  private String     m_logicalName;
  /**
   * 0 for PS/2 and 1 for USB, from getPortNameIndex; it selects hook index 0 or 3 for the native
   * calls.
   */
  private int        m_nPortType;
  /**
   * Stop flag shared by both worker threads; volatile so that a false written by close is seen
   * inside their loops.
   */
  private volatile boolean m_bRunThread = true;
  private static final int ERROR = -1;

  readKeyboardThread    readThread  = null;
  keyboardEventThread   eventThread = null;

  /**
   * Mapped codes, indexed like jposKeyCode; only the first 128 slots are used, and 0 means no
   * mapping.
   */
  int[] m_mapKeyCode = new int[129];

// Dialog
  DialogMapKey   m_dlgMapKey;
  DialogCheckHealth m_dlgCheckHealth;

  public LCKeyboardService()
  {
    m_keyDataList  = new LinkedList();
    kb.addEventListener(this);
  }

  public void finalize()
  {
    // Does nothing after close, because close frees the hook and then clears kb.
    if(kb!=null)kb.lcfreeKbHook(0);
  }

  // Returns 1 for a USB port, 0 (PS/2) otherwise
  private int getPortNameIndex(String regName){
    JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
    JposEntry entry = registry.getJposEntry(regName);

    // Any value other than exactly "USB", including "usb", selects PS/2.
    String portName = (String) entry.getPropertyValue("PortName");

    if (portName == null) {
      return 0;  // default PS/2
    } else {
      if (portName.equals("USB")) {
        return 1;
      } else {
        return 0;  // default PS/2
      }
    }
  }

  /** Gets CapKeyUp. */
  public boolean getCapKeyUp() throws JposException { return m_bCapKeyUp; }

  /** Gets EventTypes. */
  public int getEventTypes() throws JposException { return m_nEventTypes; }

  /** Sets EventTypes. */
  public void setEventTypes(int eventTypes) throws JposException { m_nEventTypes = eventTypes; }

  /** Gets POSKeyData. */
  public int getPOSKeyData() throws JposException { return m_nPOSKeyData; }

  /** Gets POSKeyEventType. */
  public int getPOSKeyEventType() throws JposException { return m_nPOSKeyEventType; }

  public void setDeviceEnabled(boolean deviceEnabled) throws JposException
  {
    final int NONE = 0;
    int[] pStrBuf = {0};

    // The base state is updated first; then hook function 3 resumes native key delivery or 4
    // pauses it.
    super.setDeviceEnabled(deviceEnabled);

    if(deviceEnabled)
      kb.lchookFunction(3, pStrBuf, NONE);
    else
      kb.lchookFunction(4, pStrBuf, NONE);
  }

  /** Gets the count of data items in the input queue. */
  public int getDataCount() throws JposException { synchronized (m_keyDataList) { return m_keyDataList.size(); } };

  public void open(String logicalName, EventCallbacks eventCallbacks) throws JposException
  {
    // close drops the hook object and the queue, so a reopen makes them again.
    if (kb == null)
    {
      kb = new LCKBPS2();
      kb.addEventListener(this);
    }
    if (m_keyDataList == null)
      m_keyDataList = new LinkedList();

    // The port decides which hook index, 0 or 3, is initialised here and later freed in close.
    m_nPortType = getPortNameIndex(logicalName);

    if (m_nPortType==0)
    {
      kb.lcinitialDLL(0);
      kb.lcinstallKbHook(0);
    }
    else if (m_nPortType==1)
    {
      kb.lcinitialDLL(3);
      kb.lcinstallKbHook(3);
      // For USB, hook function 8 must report 1 or open frees the hook and fails before
      // super.open, so the service stays unopened.
      if (kb.lchookFunction(8, null, 0) != 1)
      {
        kb.lcfreeKbHook(3);
        throw new JposException(JPOS_E_FAILURE, "The device don't exist.");
      }
    }

    super.open(logicalName, eventCallbacks);
    m_logicalName = logicalName;
    // Resets freezeEvents, the event types and the capability before the key map is loaded and the
    // threads start.
    initAllVariableAfterOpen();
    loadMapKeyCode();   // load the key-map

    // A previous close left this false, and both threads would leave their loops at once without
    // the reset.
    m_bRunThread = true;

    if(readThread==null)
    {
      readThread = new readKeyboardThread(this);
      readThread.start();
    }
    if(eventThread==null)
    {
      eventThread = new keyboardEventThread(this);
      eventThread.start();
    }

  }     // open()

  public void close() throws JposException
  {
    // Disabling and releasing come first, so the pause and release calls reach the hook while it
    // is still installed.
    if (deviceEnabled) {
      setDeviceEnabled(false);
    }
    if (claimed) {
      release();
    }

    m_bRunThread = false;

    // terminate only clears the shared flag; each thread leaves its loop on its next check, and
    // close waits for that, so neither uses the queue or the hook after they are dropped below.
    readThread.terminate();
    eventThread.terminate();
    try
    {
      readThread.join();
      if (eventThread != Thread.currentThread())   // close may come from a data event
        eventThread.join();
    }
    catch (InterruptedException ie)
    {
    }

    readThread=null;
    eventThread=null;

    m_keyDataList.clear();
    m_keyDataList = null;
    super.close();

    // Frees the same hook index that open installed: 0 for PS/2, 3 for USB.
    if(m_nPortType==0)
      kb.lcfreeKbHook(0);       // Uninstall
    else
      kb.lcfreeKbHook(3);   // Uninstall 

    kb = null;

  }  // close()

  public void claim(int timeout) throws JposException 
  {
    final int NONE = 0;
    int[] pStrBuf  = {0};
    int iResult = 0;

    if (super.claimed) {
      throw new JposException(JPOS_E_CLAIMED, "The device has already claimed.");
    }
    // start claiming
    if (timeout == 0) {
      iResult = kb.lchookFunction(1, pStrBuf, NONE);
      if(iResult==0)
        throw new JposException(JPOS_E_TIMEOUT, "The device can not be claimed.");
    }
    else if(timeout>0) {
      iResult = kb.lchookFunction(1, pStrBuf, NONE);
      if(iResult==0) {
         timeWait(timeout);
         iResult = kb.lchookFunction(1, pStrBuf, NONE);
         if(iResult==0)
           throw new JposException(JPOS_E_TIMEOUT, "The device can not be claimed.");
      }
    }
    else if(timeout==-1) {
      while(iResult==0)
      {
        iResult = kb.lchookFunction(1, pStrBuf, NONE);
        timeWait(1000);
      }
    }
    else {
      throw new JposException(JPOS_E_ILLEGAL, "The timeout parameter is a invalid value.");
    }
    // The base claim runs only after the native claim has succeeded.
    super.claim(timeout);
  }  // claim()

  public void release() throws JposException 
  {
    final int NONE = 0;
    int[] pStrBuf   = {0};

    if (deviceEnabled) {
      setDeviceEnabled(false);
    }

    kb.lchookFunction(2, pStrBuf, NONE); // Release device

    super.release();
  }  // release()

  /**
   * Performs the internal, external or interactive health check and
   * sets checkHealthText accordingly. Other levels are ignored.
   */
  public void checkHealth(int level) throws JposException
  {
    switch(level)
    {
      case JPOS_CH_INTERNAL:
         checkHealthText = "Internal HCheck: Successful";
        break;
      case JPOS_CH_EXTERNAL:
         checkHealthText = "External HCheck: Not Responding";
        break;
      case JPOS_CH_INTERACTIVE:
         // While this dialog is showing, postDataEvent hands keys to it instead of firing events,
         // and canSendEvent passes queued keys even with data events disabled.
         if(m_dlgCheckHealth==null)
           m_dlgCheckHealth = new DialogCheckHealth();

          try { m_dlgCheckHealth.show(); } catch(Exception ex){};

        // Cleared once show returns, which sends keys back to normal data events.
        m_dlgCheckHealth = null;
        checkHealthText = "Interactive HCheck: Complete";
        break;
    }

  }

  public void clearInput() throws JposException 
  {
    synchronized (m_keyDataList) {
      m_keyDataList.clear();
    }
  }

  public void directIO(int command,int[] data,Object object) throws JposException
  {
    final int NONE = 0;
    int[] pStrBuf  = {0};

    switch(command)
    {
      case 1:  // show the key-map dialog
           if(m_dlgMapKey==null)
             m_dlgMapKey = new DialogMapKey();

           // The dialog edits the registry entry of this logical name, so the map is reloaded
           // after it closes; delivery resumes only if the device is still enabled.
           m_dlgMapKey.setRegName(m_logicalName);
           kb.lchookFunction(4, pStrBuf, NONE);   // Pause handling data

           m_dlgMapKey.show();

           if(deviceEnabled)
             kb.lchookFunction(3, pStrBuf, NONE);  // Continue in receiving data

           m_dlgMapKey = null;
           loadMapKeyCode();   // reload Key-map
           break;
      case 2:  // get a mapped key code
           // object must be an Integer holding the JavaPOS code; data[0] gets its mapping, or 0 if
           // it is unmapped or not in jposKeyCode.
           int jposCode =((Integer)object).intValue();
           data[0] = getMapKeyCode(jposCode);
           break;
      case 3:  // set a mapped key code
           int jposCode2 = ((Integer)object).intValue();
           // data[0] is the new mapping, and 0 removes it; the reload keeps the table in step with
           // the registry.
           saveMapKeyCode(jposCode2, data[0]);
           loadMapKeyCode();    // reload key-map code
           break;
      default: 
           throw errorMsg("The device can't suport this DirectIO command.");
    }
  }

  private int postDataEvent(int keyData, int keyEventType, int status)
  {
    // The properties are set before the event fires, so a listener that reads POSKeyData sees this
    // key.
    m_nPOSKeyEventType = keyEventType;
    m_nPOSKeyData = keyData;

    if((m_dlgCheckHealth!=null)&&(m_dlgCheckHealth.isShowing()))
      m_dlgCheckHealth.addKeyCode(getVk(keyData),getSk(keyData),keyEventType);
    else
    {
      DataEvent event = new DataEvent(this, status);
      // DataEventEnabled is cleared before firing, so the next key stays queued until the
      // application enables events again.
      super.dataEventEnabled = false;
      super.eventCallbacks.fireDataEvent(event);
    }

    // With AutoDisable set, each key disables the device and pauses the hook.
    if (autoDisable) {
      try {
          setDeviceEnabled(false);
      } catch (JposException ex) {
      }
    }
    return JPOS_SUCCESS;
  }

  private void clearQueue()
  {
    synchronized (m_keyDataList) {
      m_keyDataList.clear();
    }
  }

  private JposException errorMsg(String sMsg)
  {
      return new JposException( JPOS_E_ILLEGAL, sMsg );
  }

  /**
   * Synchronized so that wait(ms) holds the monitor it needs; interrupts and bad values are
   * swallowed, so callers cannot tell why it returned.
   */
  private synchronized void timeWait(int ms){
    try
    {
      this.wait(ms);
    }
    catch(InterruptedException ie)
    { 
    }
    catch(IllegalArgumentException iae)
    { 
    }
    catch(IllegalMonitorStateException ims)
    { 
    }
  }

  private void initAllVariableAfterOpen()
  {
    freezeEvents = false;
    m_nEventTypes = KBD_ET_DOWN;
    m_bCapKeyUp = true;
  }

  private int getVk(int keyData)
  {
    // Upper 16 bits: 0x0041011E gives 0x0041.
    return (keyData >> 16) & 0xffff;
  }

  private int getSk(int keyData)
  {
    // Low byte only: 0x0041011E gives 0x1E.
    return keyData & 0xff;
  }


  private int translateToJposCode(int vk, int sk, int flags)
  {
    // vk 0x41, sk 0x1E and flags 1 give 0x410000 + 0x100 + 0x1E = 0x41011E; the mask undoes sign
    // extension of a negative sk byte.
    return (vk<<16) + ((sk)&0xff) + (flags<<8);
  }


  public void OnReceiveKeyData(long lKeyData)
  {
    boolean bKeyDown = true;

    // vk is in bits 0-7, sk in bits 16-23, the flag in bit 24 and key-up in bit 31; 0x811E0041
    // gives vk 0x41, sk 0x1E, flags 1 and a key-up.
    int vk = ((int)lKeyData) & 0xff;
    byte sk = (byte) (lKeyData >> 16);
    int flags = 0;
    if( ((lKeyData >> 24) & 0x1) > 0)
      flags = 1;

    if( ((lKeyData >> 24) & 0x80) > 0)
      bKeyDown= false;

    // key-up events are dropped when only key-down events are requested
    if((m_nEventTypes == KBD_ET_DOWN) && (bKeyDown==false))
      return;

    LCKeyboardKeydata  keyData = new LCKeyboardKeydata();

    int jkey = translateToJposCode(vk,sk,flags);
    // A key found in the map is queued as its mapped code; otherwise its raw parts are kept.
    int mapKey = getMapKeyCode(jkey);
    if(mapKey==0)
     keyData.setKeyData(vk,sk,flags);
    else
     keyData.setKeyData(mapKey);

    if (bKeyDown)
     keyData.setKeyEventType(KBD_KET_KEYDOWN);
    else
     keyData.setKeyEventType(KBD_KET_KEYUP);

    keyData.setStatus(JPOS_SUCCESS);

    synchronized (m_keyDataList) {
      m_keyDataList.add(keyData);
    }
  }

  private void loadMapKeyCode()
  {
    JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
    JposEntry entry = registry.getJposEntry(m_logicalName);

    // A missing entry leaves the current table as it was.
    if(entry==null)   // the entry does not exist
    {
      return;
    }

    for(int idx =0 ; idx < 128; idx++)
    {
      // Property names are the lowercase hex of each code, so 0x41011E is looked up as "41011e";
      // values must be Long.
      JposEntry.Prop prop = entry.getProp(Long.toHexString(jposKeyCode[idx]));

      if(prop==null)
        m_mapKeyCode[idx] = 0;
      else if(prop!=null)
      {
        Long value = (Long)prop.getValue();
        m_mapKeyCode[idx] = value.intValue();
      }
    }
  }

  private int getMapKeyCode(long jposCode)
  {
    int idx;
    // Linear search in which the first match wins; an unknown code yields 0, which callers treat
    // as unmapped.
    for(idx=0;idx<128;idx++)
    {
      if(jposKeyCode[idx]==jposCode)
        return m_mapKeyCode[idx];
    }
    return 0;
  }

  private void saveMapKeyCode(long nJposKeyCode, long nMapKeyCode)
  {
    JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
    JposEntry entry = registry.getJposEntry(m_logicalName);

    if(entry==null)   // the entry does not exist
    {
      return;
    } else {

      Long lKeyCode = new Long(nMapKeyCode);
      String path = new String("");
      String keyName = path + Long.toHexString(nJposKeyCode);
      JposEntry.Prop prop = entry.getProp(keyName);

      // A zero code removes the mapping; otherwise it is added or updated
      if(prop==null && nMapKeyCode==0)
        return;   // do nothing

      if(prop!=null && nMapKeyCode==0)
        entry.remove(prop);
      else if(prop==null && nMapKeyCode!=0)
        entry.addProperty(keyName, lKeyCode);
      else if(prop!=null && nMapKeyCode!=0) {
        prop.setValue(lKeyCode);
        entry.modify(prop);
      }
    }

    // Save failures are swallowed, so a change may stay in memory only.
    try 
    {
      registry.save();
    } catch (Exception ex) 
    {
    }

  }

  // Read Key Thread
  public static class readKeyboardThread extends Thread 
  {
    private final LCKeyboardService keyboardService;

    public readKeyboardThread(LCKeyboardService oKeyBrd)
    {
       keyboardService = oKeyBrd;
    }

    public void finalize() {}

    public int terminate()
    {
      // The flag is shared with the other worker, so stopping either thread stops both.
      keyboardService.m_bRunThread = false;
      return 1;
    }

    /**
     * Synchronized on the thread so that wait(5) is legal; while the device is disabled it polls
     * every 5 ms without touching the hook, and while enabled it reads the hook for the port's
     * index about every millisecond.
     */
    synchronized public void run()
    {
     while(keyboardService.m_bRunThread)
     {
      if (!keyboardService.deviceEnabled) {
        while(keyboardService.m_bRunThread && !keyboardService.deviceEnabled) {
          try { wait(5); } catch (InterruptedException e) {}
        }
        if(!keyboardService.m_bRunThread) return;
      }

      if(keyboardService.m_nPortType==0)
        keyboardService.kb.lcreadKbHook(0);  // Read the PS/2 hook
      else
        keyboardService.kb.lcreadKbHook(3);  // Read the USB hook

      try { sleep(1); } catch (InterruptedException e) {}
      yield();
     }
    }  // run

  } // readKeyboardThread

  private boolean canSendEvent()
  {
    try {
      // A key can be sent when the queue is not empty, events are not frozen, and DataEventEnabled
      // is set or a health-check dialog exists; a getter exception counts as no.
      if(super.getDataEventEnabled()&&(!super.getFreezeEvents())&&getDataCount()>0)
        return true;
      else if((getDataCount()>0)&&(!super.getFreezeEvents())&&(m_dlgCheckHealth!=null))
        return true;
    } catch(JposException ex) {}

    return false;
  }  

  public static class keyboardEventThread extends Thread {
    private final LCKeyboardService keyboardService;

    public keyboardEventThread(LCKeyboardService oKeyBrd)
    {                       
      keyboardService = oKeyBrd;
    }

    public void finalize() {}

    public int terminate()
    {
      keyboardService.m_bRunThread = false;
      return 1;
    }

    synchronized public void run()
    {
     while(keyboardService.m_bRunThread)
     {
      if (!keyboardService.deviceEnabled) {
        while(keyboardService.m_bRunThread && !keyboardService.deviceEnabled) {
	  try { wait(5); } catch (InterruptedException e) {}
	}
	if(!keyboardService.m_bRunThread) break;
      }
  
      if(keyboardService.canSendEvent())
      {
          // canSendEvent has seen the queue not empty, though clearInput may have emptied it
          // since; the item stays queued until postDataEvent returns, so getDataCount still counts
          // it during the event, and then just that item is removed.
          LCKeyboardKeydata oKeyData;
          synchronized (keyboardService.m_keyDataList) {
            // Only the head is taken, so keys go out one at a time in queue order.
            oKeyData = (LCKeyboardKeydata)keyboardService.m_keyDataList.peek();
          }
          if(oKeyData!=null) 
          {
            int keyData = (int)oKeyData.getKeyData();
            int eventType = oKeyData.getKeyEventType();
            int status = oKeyData.getStatus();
            keyboardService.postDataEvent(keyData,eventType,status);
            // a close from inside the event has already dropped the queue
            if (keyboardService.m_keyDataList != null) {
              synchronized (keyboardService.m_keyDataList) {
                keyboardService.m_keyDataList.remove(oKeyData);
              }
            }
          } 
          else
          {
            // Pauses briefly so that an empty queue does not spin the CPU.
            yield();
            try { sleep(1); } catch (InterruptedException e) {}
          }
      }
      else
      {
        yield();
        try { sleep(1); } catch (InterruptedException e) {}
      }
     }  // while
    }  // run
  }  // keyboardEventThread

}  // LCKeyboardService
