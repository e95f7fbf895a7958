/*
 * A Swing test dialog that drives a JavaPOS Keylock through its lifecycle and writes the device's
 * registry entry. Each button or checkbox reaches a handler here through a small adapter class.
 * Every handler works on the one shared Keylock in kl, so calls follow the device order: Setup,
 * Open, Claim, enable, then queries, Release and Close. Handlers report success by clearing the
 * result field and setting the status field, and pass any JposException to handleJposException.
 * The port combo box and Setup both rewrite the registry entry for the typed device name, while
 * getPortIndex reads back the entry stored under the default name.
 */
package com.garmelio;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import jpos.JposException;
import jpos.Keylock;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import jpos.loader.JposServiceLoader;

import com.garmelio.jpos.LCKeylockConst;

/**
 * <p>Title: KeylockSetup</p>
 * <p>Description: Setup for the keylock </p>
 */
public class KLSetup extends JDialog implements StatusUpdateListener 
{
  JLabel jLabel1 = new JLabel();
  JTextField txtDeviceName = new JTextField();
  JButton btnSetup = new JButton();
  JButton btnOpen = new JButton();
  JButton btnClaim = new JButton();
  JButton btnRelease = new JButton();
  JButton btnClose = new JButton();
  JCheckBox chkEnable = new JCheckBox();
  JButton btnGetCount = new JButton();
  JLabel jLabel2 = new JLabel();
  JTextField txtStatus = new JTextField();
  JLabel jLabel3 = new JLabel();
  JTextField txtResult = new JTextField();
  JButton btnGetPosition = new JButton();
  JButton btnWaitChange = new JButton();
  JLabel jLabel6 = new JLabel();
  JTextField txtWaitPosition = new JTextField();
  JLabel jLabel7 = new JLabel();
  JTextField txtTimeout = new JTextField();
  JLabel jLabel8 = new JLabel();
  JTextField txtPositionCount = new JTextField();
  JTextField txtKeyPosition = new JTextField();
  JTextField txtEventStatus = new JTextField();
  JLabel jLabel4 = new JLabel();
  JButton btnExit = new JButton();
  /**
   * The single device object shared by every handler; open, claim, enable and directIO all act on
   * it, so its state carries across button presses.
   */
  Keylock kl = new Keylock();
  /**
   * Logical name prefilled in the device name field, used by createJposEntry when that field is
   * empty, and the only name getPortIndex looks up.
   */
  final static String Default_DeviceName = "com.garmelio.LC-KL";
  JCheckBox chkFreezeEvent = new JCheckBox();
  JButton btnMap = new JButton();
  JButton btnSetMap = new JButton();
  JButton btnGetMap = new JButton();
  JComboBox cmbKL = new JComboBox();
  JTextField txtMap = new JTextField();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel9 = new JLabel();
  JLabel jLabel10 = new JLabel();
  JComboBox cmbPort = new JComboBox();


  // ctor
  public KLSetup(Frame frame, String title, boolean modal) 
  {
    super(frame, title, modal);
    try 
    {
      jbInit();
      // The components use absolute bounds on a null layout, and the fixed setSize that follows
      // overrides whatever size pack chose.
      pack();
      setSize(475,400);
      // Selects the port stored in the registry; with both ports already in the box this fires
      // cmbPort_actionPerformed, which writes the entry back through createJposEntry.
      cmbPort.setSelectedIndex(getPortIndex());
    }
    catch(Exception ex) {
      // A failure here is only printed; construction still completes and the dialog can be shown.
      ex.printStackTrace();
    }
  }

  //ctor
  public KLSetup() 
  {
    // No owner frame and an empty title; jbInit replaces the title and turns modality on whatever
    // flag is passed here.
    this(null, "", false);
  }

  private void jbInit() throws Exception 
  {
    jLabel1.setText("Device Name:");
    jLabel1.setBounds(new Rectangle(7, 6, 85, 23));
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // Overrides the modal flag given to the constructor, so the dialog is always modal and show()
    // in main blocks until it closes.
    this.setModal(true);
    this.setTitle("Sample Devices Keylock Setup");
    this.addWindowListener(new KLSetup_this_windowAdapter(this));
    this.getContentPane().setLayout(null);
    txtDeviceName.setText(Default_DeviceName);
    txtDeviceName.setBounds(new Rectangle(103, 8, 241, 27));
    btnSetup.setBounds(new Rectangle(358, 9, 94, 33));
    btnSetup.setText("Setup");
    btnSetup.addActionListener(new KLSetup_btnSetup_actionAdapter(this));
    btnOpen.setBounds(new Rectangle(11, 64, 94, 33));
    btnOpen.setText("Open");
    btnOpen.addActionListener(new KLSetup_btnOpen_actionAdapter(this));
    btnClaim.setBounds(new Rectangle(11, 103, 94, 33));
    btnClaim.setText("Claim");
    btnClaim.addActionListener(new KLSetup_btnClaim_actionAdapter(this));
    btnRelease.setBounds(new Rectangle(11, 138, 94, 33));
    btnRelease.setText("Release");
    btnRelease.addActionListener(new KLSetup_btnRelease_actionAdapter(this));
    btnClose.setBounds(new Rectangle(11, 174, 94, 33));
    btnClose.setText("Close");
    btnClose.addActionListener(new KLSetup_btnClose_actionAdapter(this));
    chkEnable.setText("Device Enable");
    chkEnable.setBounds(new Rectangle(110, 64, 131, 24));
    chkEnable.addActionListener(new KLSetup_chkEnable_actionAdapter(this));
    btnGetCount.setBounds(new Rectangle(106, 103, 195, 33));
    btnGetCount.setText("Position Count");
    btnGetCount.addActionListener(new KLSetup_btnGetCount_actionAdapter(this));
    jLabel2.setText("Status:");
    jLabel2.setBounds(new Rectangle(8, 319, 72, 24));
    txtStatus.setEditable(false);
    txtStatus.setText("");
    txtStatus.setBounds(new Rectangle(79, 320, 212, 24));
    jLabel3.setText("Result Code:");
    jLabel3.setBounds(new Rectangle(304, 320, 76, 21));
    txtResult.setDoubleBuffered(true);
    txtResult.setEditable(false);
    txtResult.setText("");
    txtResult.setBounds(new Rectangle(395, 320, 58, 24));
    btnGetPosition.setBounds(new Rectangle(106, 138, 195, 33));
    btnGetPosition.setText("Key Position");
    btnGetPosition.addActionListener(new KLSetup_btnGetPosition_actionAdapter(this));
    btnWaitChange.setBounds(new Rectangle(106, 174, 195, 33));
    btnWaitChange.setText("Wait for Keylock Change");
    btnWaitChange.addActionListener(new
        KLSetup_btnWaitChange_actionAdapter(this));
    jLabel6.setText("KeyPosition:");
    jLabel6.setBounds(new Rectangle(302, 177, 85, 22));
    txtWaitPosition.setText("1");
    txtWaitPosition.setBounds(new Rectangle(388, 177, 58, 25));
    jLabel7.setText("Timeout:");
    jLabel7.setBounds(new Rectangle(303, 208, 85, 26));
    txtTimeout.setText("1000");
    txtTimeout.setBounds(new Rectangle(388, 209, 58, 25));
    jLabel8.setText("Status Update Event:");
    jLabel8.setBounds(new Rectangle(310, 250, 145, 28));
    txtPositionCount.setEditable(false);
    txtPositionCount.setText("0");
    txtPositionCount.setBounds(new Rectangle(305, 106, 49, 27));
    txtKeyPosition.setEditable(false);
    txtKeyPosition.setText("0");
    txtKeyPosition.setBounds(new Rectangle(305, 141, 49, 27));
    txtEventStatus.setEnabled(true);
    txtEventStatus.setEditable(false);
    txtEventStatus.setText("0");
    txtEventStatus.setBounds(new Rectangle(395, 282, 58, 24));
    jLabel4.setText("ms");
    jLabel4.setBounds(new Rectangle(447, 213, 26, 20));
    btnExit.setBounds(new Rectangle(358, 47, 94, 33));
    btnExit.setText("Exit");
    btnExit.addActionListener(new KLSetup_btnExit_actionAdapter(this));
    chkFreezeEvent.setText("Freeze Event");
    chkFreezeEvent.setBounds(new Rectangle(238, 63, 115, 22));
    chkFreezeEvent.addActionListener(new
        KLSetup_chkFreezeEvent_actionAdapter(this));
    btnMap.setBounds(new Rectangle(11, 210, 290, 33));
    btnMap.setText("Map Keylock");
    btnMap.addActionListener(new KLSetup_btnMap_actionAdapter(this));
    btnSetMap.setBounds(new Rectangle(11, 246, 94, 33));
    btnSetMap.setText("Set Map");
    btnSetMap.addActionListener(new KLSetup_btnSetMap_actionAdapter(this));
    btnGetMap.setBounds(new Rectangle(11, 282, 94, 33));
    btnGetMap.setText("Get Map");
    btnGetMap.addActionListener(new KLSetup_btnGetMap_actionAdapter(this));
    cmbKL.setBounds(new Rectangle(231, 250, 66, 24));
    cmbKL.addItem("1");
    cmbKL.addItem("2");
    cmbKL.addItem("3");
    cmbKL.addItem("4");
    txtMap.setText("1");
    txtMap.setBounds(new Rectangle(231, 282, 66, 24));
    jLabel5.setText("Keylock Number:");
    jLabel5.setBounds(new Rectangle(111, 252, 112, 19));
    jLabel9.setText("MapToKeylock:");
    jLabel9.setBounds(new Rectangle(110, 283, 114, 21));
    jLabel10.setText("Port:");
    jLabel10.setBounds(new Rectangle(53, 37, 47, 23));
    cmbPort.setBounds(new Rectangle(103, 39, 111, 21));
    // The listener is attached before the two ports are added; adding the first item selects it
    // and fires an action, which cmbPort_actionPerformed ignores because the box then holds only
    // one item.
    cmbPort.addActionListener(new KLSetup_cmbPort_actionAdapter(this));
    cmbPort.addItem("PS/2");
    cmbPort.addItem("USB");
    this.getContentPane().add(btnOpen, null);
    this.getContentPane().add(btnClaim, null);
    this.getContentPane().add(btnGetCount, null);
    this.getContentPane().add(chkEnable, null);
    this.getContentPane().add(txtPositionCount, null);
    this.getContentPane().add(btnExit, null);
    this.getContentPane().add(btnSetup, null);
    this.getContentPane().add(chkFreezeEvent, null);
    this.getContentPane().add(txtKeyPosition, null);
    this.getContentPane().add(btnRelease, null);
    this.getContentPane().add(btnGetPosition, null);
    this.getContentPane().add(btnWaitChange, null);
    this.getContentPane().add(btnClose, null);
    this.getContentPane().add(jLabel7, null);
    this.getContentPane().add(txtWaitPosition, null);
    this.getContentPane().add(txtTimeout, null);
    this.getContentPane().add(jLabel4, null);
    this.getContentPane().add(jLabel6, null);
    this.getContentPane().add(btnMap, null);
    this.getContentPane().add(btnSetMap, null);
    this.getContentPane().add(jLabel8, null);
    this.getContentPane().add(txtEventStatus, null);
    this.getContentPane().add(jLabel2, null);
    this.getContentPane().add(jLabel3, null);
    this.getContentPane().add(txtResult, null);
    this.getContentPane().add(txtStatus, null);
    this.getContentPane().add(btnGetMap, null);
    this.getContentPane().add(jLabel5, null);
    this.getContentPane().add(cmbKL, null);
    this.getContentPane().add(jLabel9, null);
    this.getContentPane().add(txtMap, null);
    this.getContentPane().add(txtDeviceName, null);
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(cmbPort, null);
    this.getContentPane().add(jLabel10, null);
  }

  /**
   * Maps the PortName property of the default-named registry entry to a combo index: exactly "USB"
   * gives 1, and a missing property or any other value gives 0, the PS/2 item.
   */
  int getPortIndex()
  {
    int nRet = 0;
    JposEntryRegistry reg;
    JposEntry entry;
    reg = JposServiceLoader.getManager().getEntryRegistry();
    entry = reg.getJposEntry(Default_DeviceName);
    String temp = (String)entry.getPropertyValue("PortName");
    if(temp == null) return 0;

    if(temp.equals("USB")) nRet = 1;
    else nRet = 0;
    return nRet;
  }

  /**
   * Create JPOSEntry
   * @param logicalName String
   */
  private void createJposEntry(String logicalName) 
  {
    // Builds a fresh entry with the service factory, service class, category and product
    // properties, then adds it to the registry and saves the registry.
    JposEntry entry = new SimpleEntry();
    // An empty device name field falls back to Default_DeviceName, so Setup with a blank field
    // still registers the default device.
    if (logicalName.equals("")) 
    {
      entry.addProperty("logicalName", Default_DeviceName);
    }
    else 
    {
      entry.addProperty("logicalName", logicalName);
    }
    entry.addProperty("serviceInstanceFactoryClass",
        "com.garmelio.jpos.LCJposServiceInstanceFactory");
    entry.addProperty("serviceClass",
        "com.garmelio.jpos.LCKeylockService");
    entry.addProperty("vendorName","Sample Devices, Inc.");
    entry.addProperty("vendorURL","http://www.vendor.example");
    entry.addProperty("deviceCategory","Keylock");
    entry.addProperty("jposVersion","1.7");
    entry.addProperty("productName","Sample Devices Keylock JavaPOS Service");
    entry.addProperty("productDescription","Sample Devices Keylock JavaPOS Service ");
    entry.addProperty("productURL","http://www.vendor.example");
    // Index 0 stores PS/2 and index 1 stores USB; any other index, such as -1 with nothing
    // selected, leaves PortName out of the entry.
    int p = cmbPort.getSelectedIndex();
    if(p == 0)
      entry.addProperty("PortName","PS/2");
    else if(p == 1)
    entry.addProperty("PortName","USB");

    JposEntryRegistry reg;
    reg = JposServiceLoader.getManager().getEntryRegistry();
    reg.addJposEntry(entry);
    try 
    {
      // A save failure is printed and shown; the entry added above is left in the registry.
      reg.save();
    }
    catch (Exception ex) 
    {
        System.out.println("Error when save entrys");
        JOptionPane.showMessageDialog(this, "Error when save entrys\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

 /**
  * Report the result code
  * @param result String
  */
  void reportResult(String result) 
  {
    txtResult.setText(result);
  }

  /**
   * Report the status code
   * @param str String
   */
  void reportStatus(String str) 
  {
    txtStatus.setText(str);
  }

  /**
   * Handle the JPOSE exception
   * @param jse JposException
   */
  void handleJposException(JposException jse) 
  {
    // Puts "Error:" plus the numeric code in the result field, then blocks on a modal message box
    // that shows the code and the message.
    reportResult("Error:" + jse.getErrorCode());
    String msg = "ErrCode: " + jse.getErrorCode() +
          "\nMessage: " + jse.getMessage();
    JOptionPane.showMessageDialog(
      this,
      msg,
      "JposException",
      JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Application Exit
   * @param e WindowEvent
   */
  void this_windowClosed(WindowEvent e) 
  {
    // Ends the whole JVM with status 0, not just this dialog.
    System.exit(0);
  }

  void btnSetup_actionPerformed(ActionEvent e)
  {
    // Registers the name currently typed in the device name field, with the port chosen in
    // cmbPort.
    createJposEntry(txtDeviceName.getText());
  }

  void btnOpen_actionPerformed(ActionEvent e)
  {
    try
    {
      // Opens by whatever logical name is typed, which must match a registry entry such as the one
      // Setup writes.
      kl.open(txtDeviceName.getText());
      // The listener is added only after open succeeds, so statusUpdateOccurred receives this
      // device's events.
      kl.addStatusUpdateListener(this);
      // Refreshes the position count. That handler catches its own JposException, so a count
      // failure shows its error box, yet Open still ends by reporting Opened.
      btnGetCount_actionPerformed(e);
      reportResult("");
    }
    catch (JposException je)
    {
      handleJposException(je);
      return;
    }
    reportStatus("Opened");
  }

  void btnClaim_actionPerformed(ActionEvent e)
  {
    try
    {
      // Waits up to 1000 ms for exclusive access to the device.
      kl.claim(1000);
      reportResult("");
    }
    catch (JposException je)
    {
      handleJposException(je);
      return;
    }
    reportStatus("Claim");
  }

  void btnRelease_actionPerformed(ActionEvent e)
  {
    try
    {
      kl.release();
      // Unticks the Device Enable box to match the device after release; the box changes only when
      // release succeeds.
      chkEnable.setSelected(false);
      reportResult("");
    }
    catch (JposException je)
    {
      handleJposException(je);
      return;
    }
    reportStatus("Released");
  }

  void btnClose_actionPerformed(ActionEvent e)
  {
    try
    {
      kl.close();
      // As with Release, the enable box is cleared only on success.
      chkEnable.setSelected(false);
      reportResult("");
    }
    catch (JposException je)
    {
      handleJposException(je);
      return;
    }
    reportStatus("Closed");
  }

  void btnGetCount_actionPerformed(ActionEvent e)
  {
    try
    {
      // Read from the opened device and shown as decimal text.
      int cnt = kl.getPositionCount();
      Integer wrapper = new Integer(cnt);
      String text = wrapper.toString();
      txtPositionCount.setText(text);
      reportResult("");
    }
    catch (JposException je)
    {
      handleJposException(je);
      return;
    }
    reportStatus("");
  }

  void btnGetPosition_actionPerformed(ActionEvent e)
  {
    try
    {
      // Reads the current key position once; statusUpdateOccurred also writes this field when the
      // device reports a change.
      int pos = kl.getKeyPosition();
      Integer wrapper = new Integer(pos);
      String text = wrapper.toString();
      txtKeyPosition.setText(text);
      reportResult("");
    }
    catch (JposException je)
    {
      handleJposException(je);
      return;
    }
    reportStatus("");
  }

  void btnWaitChange_actionPerformed(ActionEvent e)
  {

    try
    {
      // Both fields must hold decimal integers; otherwise Integer.parseInt throws
      // NumberFormatException, which the JposException catch below does not take.
      String str = txtWaitPosition.getText();
      String toc = txtTimeout.getText();
      int pos = Integer.parseInt(str);
      int timeout = Integer.parseInt(toc);
      // Blocks the event dispatch thread, freezing the dialog, until the key reaches position pos
      // or timeout milliseconds pass; the defaults are position 1 and 1000 ms.
      kl.waitForKeylockChange(pos, timeout);

      reportResult("");
    }
    catch (JposException je)
    {
      handleJposException(je);
      return;
    }
    reportStatus("");
  }

  void chkEnable_actionPerformed(ActionEvent e)
  {
     // Acts on the box's new state and sets DeviceEnabled only when it differs from the device's
     // current value, so no redundant set is sent.
     if (chkEnable.isSelected())
     {
       try
       {
         if (kl.getDeviceEnabled() == false)
         {
           kl.setDeviceEnabled(true);
         }
       }
       catch (JposException je)
       {
         // A failed enable unticks the box again so that it keeps matching the device.
         chkEnable.setSelected(false);
         handleJposException(je);
         return;
       }
     }
     else
     {
       try
       {
         if (kl.getDeviceEnabled() == true)
         {
           kl.setDeviceEnabled(false);
         }
       }
       catch (JposException je)
       {
         handleJposException(je);
         return;
       }
     }
  }

public static void main(String[] args)
  {
    // Runs without an owner frame; because jbInit makes the dialog modal, show returns only after
    // the dialog closes.
    KLSetup dlg = new KLSetup();
    dlg.show();
  }

  void btnExit_actionPerformed(ActionEvent e)
  {
    this.dispose();
  }

  public void statusUpdateOccurred(StatusUpdateEvent e)
  {
    // The event's status value goes into both the event field and the key position field, so the
    // last reported status is shown as the key position.
    Integer wrapper = new Integer(e.getStatus());
    String text = wrapper.toString();
    txtEventStatus.setText(text);
    txtKeyPosition.setText(text);
  }

  void chkFreezeEvent_actionPerformed(ActionEvent e)
  {
     // Same pattern as Device Enable: FreezeEvents is set only when it differs from the current
     // value, and a failed freeze unticks the box.
     if (chkFreezeEvent.isSelected())
     {
       try
       {
         if (kl.getFreezeEvents() == false)
         {
           kl.setFreezeEvents(true);
         }
       }
       catch (JposException je)
       {
         chkFreezeEvent.setSelected(false);
         handleJposException(je);
         return;
       }
     }
     else
     {
       try
       {
         if (kl.getFreezeEvents() == true)
         {
           kl.setFreezeEvents(false);
         }
       }
       catch (JposException je)
       {
         handleJposException(je);
         return;
       }
     }
  }

  void btnMap_actionPerformed(ActionEvent e)
  {
    try
    {
      // Sends the DIO_MAP_DLG directIO command with a zero command object and a one-element array;
      // nothing is read back from either.
      Integer command = new Integer(0);
      int[] fnNumber = new int[1];
      kl.directIO(LCKeylockConst.DIO_MAP_DLG, fnNumber, command);
    }
    catch (JposException je)
    {
      handleJposException(je);
    }
  }

  /**
   * txtMap must hold a decimal integer. An empty field counts as 0, which the service refuses.
   */
  int getNewMapKL()
  {
     String str="";
     int nRet=0;
     str = txtMap.getText();
     if (str.equals(""))
     {
       str="0";
     }
     nRet = Integer.parseInt(str);
     return nRet;
  }

  void btnSetMap_actionPerformed(ActionEvent e)
  {
    // Parses the target mapping first, so a non-numeric field throws before any device call.
    int mapKL = getNewMapKL();
    // The combo items 1 to 4 sit at indices 0 to 3, so adding 1 turns the selection into the
    // keylock number; for example, the second item gives 2.
    int keylock = cmbKL.getSelectedIndex() + 1;
    int[] fnNumber = new int[2];
    Integer command = new Integer(keylock);
    // Only element 0 carries the new mapping; element 1 stays 0.
    fnNumber[0]=mapKL;
    try
    {
      kl.directIO(LCKeylockConst.DIO_SET_KL, fnNumber, command);
    }
    catch (JposException je)
    {
      handleJposException(je);
    }
  }

  void btnGetMap_actionPerformed(ActionEvent e)
  {
    // Same numbering as Set Map: the selected index plus one is passed as the command object.
    int keylock = cmbKL.getSelectedIndex() + 1;
    int[] fnNumber = new int[2];
    Integer command = new Integer(keylock);
    try
    {
      kl.directIO(LCKeylockConst.DIO_GET_KL, fnNumber, command);
    }
    catch (JposException je)
    {
      handleJposException(je);
      return;
    }
    // Shows element 0 after the call; it reads 0 unless the service wrote a value into the array.
    // On a JposException the field keeps its old text.
    Integer wrapper = new Integer(fnNumber[0]);
    String text = wrapper.toString();
    txtMap.setText(text);
  }

  void cmbPort_actionPerformed(ActionEvent e)
  {
    // Skips actions fired while the box holds fewer than two items, as during jbInit's first
    // addItem; after that, each action rewrites the registry entry through Setup.
    int  n = cmbPort.getItemCount();
    if( n < 2) return;
    btnSetup_actionPerformed(e);
    return;
  }
}
