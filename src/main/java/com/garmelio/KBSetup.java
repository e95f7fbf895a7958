/*
 * A Swing dialog that writes a JavaPOS registry entry for a POS keyboard service and then drives
 * that keyboard through open, claim, enable, event and key-map calls. The Setup button and every
 * port change after start-up call createJposEntry, which saves the logical name, the service
 * classes and PortName to the registry. Open looks that name up, so an entry must already exist,
 * which the constructor's port selection ensures for the name shown at start. The one POSKeyboard
 * field kb is shared by every handler, and each handler shows its outcome in the check boxes and
 * the Status and Result fields. Key presses arrive in dataOccurred, which shows the key and
 * re-arms or clears the event boxes.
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

import jpos.JposConst;
import jpos.JposException;
import jpos.POSKeyboard;
import jpos.POSKeyboardConst;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.loader.JposServiceLoader;

/**
 * <p>Title: POSKeyboardSetup</p>
 * <p>Description: Setup for the POS keyboard </p>
 */
public class KBSetup extends JDialog implements DataListener
{
  JLabel jLabel1 = new JLabel();
  JTextField txtDeviceName = new JTextField();
  JButton btnSetup = new JButton();
  JLabel jLabel10 = new JLabel();
  JComboBox cmbPort = new JComboBox();
  JButton btnOpen = new JButton();
  JButton btnRelease = new JButton();
  JButton btnClose = new JButton();
  JCheckBox chkDeviceEnabled = new JCheckBox();
  JCheckBox chkDataEvent = new JCheckBox();
  JCheckBox chkFreezeEvents = new JCheckBox();
  JCheckBox chkAutoDisable = new JCheckBox();
  JCheckBox chkAuto = new JCheckBox();
  JLabel jLabel4 = new JLabel();
  JComboBox cmbEventType = new JComboBox();
  JLabel jLabel5 = new JLabel();
  JTextField txtKeyData = new JTextField();
  JLabel jLabel6 = new JLabel();
  JTextField txtEventType = new JTextField();
  JButton btnSetMap = new JButton();
  JButton btnGetMap = new JButton();
  JLabel jLabel7 = new JLabel();
  JTextField txtKeyCode = new JTextField();
  JLabel jLabel8 = new JLabel();
  JTextField txtMapCode = new JTextField();
  JLabel jLabel2 = new JLabel();
  JTextField txtStatus = new JTextField();
  JLabel jLabel3 = new JLabel();
  JTextField txtResult = new JTextField();
  /**
   * The one device object every handler uses; its JavaPOS state (closed, open, claimed) decides
   * which calls the service accepts.
   */
  POSKeyboard kb = new POSKeyboard();
  /**
   * Logical name shown at start, and the name createJposEntry stores when the name field is empty.
   */
  final static String Default_DeviceName = "com.garmelio.LC-KB";

  // ctor
  public KBSetup(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    try
    {
      // Builds and wires the controls; it also makes the dialog modal and sets its title,
      // overriding the title and modal arguments passed to super.
      jbInit();
      pack();
      // The controls sit at absolute bounds, so the size is set by hand to fit them after pack.
      setSize(475,400);
      // Fires cmbPort's action event, which writes the registry entry with the saved port.
      cmbPort.setSelectedIndex(getPortIndex());
    }
    catch(Exception ex) {
      // Any failure here is only printed; the constructor still returns and the dialog can still
      // be shown.
      ex.printStackTrace();
    }
  }

  //ctor
  public KBSetup()
  {
    // Used by main: no owner frame, and jbInit replaces the empty title and the non-modal flag.
    this(null, "", false);
  }

  /**
   * Lays out every control at fixed bounds and attaches a listener object to each control that
   * reacts to clicks or selections.
   */
  private void jbInit() throws Exception
  {
    jLabel1.setText("Device Name:");
    jLabel1.setBounds(new Rectangle(7, 6, 85, 23));
    // Closing disposes the dialog, and a disposed window raises windowClosed for the listener
    // added below.
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.setModal(true);
    this.setTitle("Sample Devices POS Keyboard Setup");
    this.addWindowListener(new KBSetup_this_windowAdapter(this));
    // With a null layout each component needs explicit bounds, or it stays zero-sized and
    // invisible.
    this.getContentPane().setLayout(null);
    txtDeviceName.setText(Default_DeviceName);
    txtDeviceName.setBounds(new Rectangle(103, 8, 241, 27));
    btnSetup.setBounds(new Rectangle(358, 9, 94, 33));
    btnSetup.setText("Setup");
    btnSetup.addActionListener(new KBSetup_btnSetup_actionAdapter(this));
    jLabel10.setText("Port:");
    jLabel10.setBounds(new Rectangle(53, 37, 47, 23));
    cmbPort.setBounds(new Rectangle(103, 39, 111, 21));
    // Added before the items: the first addItem fires while the list holds one item, which
    // cmbPort_actionPerformed skips.
    cmbPort.addActionListener(new KBSetup_cmbPort_actionAdapter(this));
    cmbPort.addItem("PS/2");
    cmbPort.addItem("USB");
    btnOpen.setBounds(new Rectangle(11, 64, 94, 33));
    btnOpen.setText("Open");
    btnOpen.addActionListener(new KBSetup_btnOpen_actionAdapter(this));
    btnRelease.setBounds(new Rectangle(11, 103, 94, 33));
    btnRelease.setText("Release");
    btnRelease.addActionListener(new KBSetup_btnRelease_actionAdapter(this));
    btnClose.setBounds(new Rectangle(11, 142, 94, 33));
    btnClose.setText("Close");
    btnClose.addActionListener(new KBSetup_btnClose_actionAdapter(this));
    chkDeviceEnabled.setText("Device Enabled");
    chkDeviceEnabled.setBounds(new Rectangle(115, 64, 150, 24));
    chkDeviceEnabled.addActionListener(new KBSetup_chkDeviceEnabled_actionAdapter(this));
    chkDataEvent.setText("DataEvent Enabled");
    chkDataEvent.setBounds(new Rectangle(115, 90, 150, 24));
    chkDataEvent.addActionListener(new KBSetup_chkDataEvent_actionAdapter(this));
    chkFreezeEvents.setText("Freeze Events");
    chkFreezeEvents.setBounds(new Rectangle(115, 116, 150, 24));
    chkFreezeEvents.addActionListener(new KBSetup_chkFreezeEvents_actionAdapter(this));
    chkAutoDisable.setText("AutoDisable");
    chkAutoDisable.setBounds(new Rectangle(275, 64, 150, 24));
    chkAutoDisable.addActionListener(new KBSetup_chkAutoDisable_actionAdapter(this));
    chkAuto.setText("Auto");
    chkAuto.setBounds(new Rectangle(275, 90, 150, 24));
    chkAuto.addActionListener(new KBSetup_chkAuto_actionAdapter(this));
    jLabel4.setText("Event Type:");
    jLabel4.setBounds(new Rectangle(275, 116, 80, 24));
    cmbEventType.setBounds(new Rectangle(355, 116, 97, 24));
    cmbEventType.addItem("Down");
    cmbEventType.addItem("Down-Up");
    // The listener is added after the items, so filling the list fires no event.
    cmbEventType.addActionListener(new KBSetup_cmbEventType_actionAdapter(this));
    jLabel5.setText("Key Data:");
    jLabel5.setBounds(new Rectangle(11, 190, 90, 24));
    txtKeyData.setEditable(false);
    txtKeyData.setBounds(new Rectangle(105, 190, 110, 24));
    jLabel6.setText("Event Type:");
    jLabel6.setBounds(new Rectangle(230, 190, 80, 24));
    txtEventType.setEditable(false);
    txtEventType.setBounds(new Rectangle(315, 190, 80, 24));
    btnSetMap.setBounds(new Rectangle(11, 230, 94, 33));
    btnSetMap.setText("Set Map");
    btnSetMap.addActionListener(new KBSetup_btnSetMap_actionAdapter(this));
    btnGetMap.setBounds(new Rectangle(11, 268, 94, 33));
    btnGetMap.setText("Get Map");
    btnGetMap.addActionListener(new KBSetup_btnGetMap_actionAdapter(this));
    jLabel7.setText("Key Code (hex):");
    jLabel7.setBounds(new Rectangle(115, 234, 110, 24));
    txtKeyCode.setBounds(new Rectangle(230, 234, 110, 24));
    jLabel8.setText("Map To (hex):");
    jLabel8.setBounds(new Rectangle(115, 272, 110, 24));
    // Default target code; per the Set Map comment, 0 means no mapping.
    txtMapCode.setText("0");
    txtMapCode.setBounds(new Rectangle(230, 272, 110, 24));
    jLabel2.setText("Status:");
    jLabel2.setBounds(new Rectangle(8, 319, 72, 24));
    txtStatus.setEditable(false);
    txtStatus.setBounds(new Rectangle(79, 320, 212, 24));
    jLabel3.setText("Result Code:");
    jLabel3.setBounds(new Rectangle(304, 320, 76, 21));
    txtResult.setEditable(false);
    txtResult.setBounds(new Rectangle(395, 320, 58, 24));
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(txtDeviceName, null);
    this.getContentPane().add(btnSetup, null);
    this.getContentPane().add(jLabel10, null);
    this.getContentPane().add(cmbPort, null);
    this.getContentPane().add(btnOpen, null);
    this.getContentPane().add(btnRelease, null);
    this.getContentPane().add(btnClose, null);
    this.getContentPane().add(chkDeviceEnabled, null);
    this.getContentPane().add(chkDataEvent, null);
    this.getContentPane().add(chkFreezeEvents, null);
    this.getContentPane().add(chkAutoDisable, null);
    this.getContentPane().add(chkAuto, null);
    this.getContentPane().add(jLabel4, null);
    this.getContentPane().add(cmbEventType, null);
    this.getContentPane().add(jLabel5, null);
    this.getContentPane().add(txtKeyData, null);
    this.getContentPane().add(jLabel6, null);
    this.getContentPane().add(txtEventType, null);
    this.getContentPane().add(btnSetMap, null);
    this.getContentPane().add(btnGetMap, null);
    this.getContentPane().add(jLabel7, null);
    this.getContentPane().add(txtKeyCode, null);
    this.getContentPane().add(jLabel8, null);
    this.getContentPane().add(txtMapCode, null);
    this.getContentPane().add(jLabel2, null);
    this.getContentPane().add(txtStatus, null);
    this.getContentPane().add(jLabel3, null);
    this.getContentPane().add(txtResult, null);
  }

  /** The cmbPort index of the saved PortName: 1 for "USB", else 0 (also without an entry). */
  int getPortIndex()
  {
    JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(txtDeviceName.getText());
    if(entry == null) return 0;
    return "USB".equals(entry.getPropertyValue("PortName")) ? 1 : 0;
  }

  /**
   * Create JPOSEntry
   * @param logicalName String
   */
  private void createJposEntry(String logicalName)
  {
    JposEntry entry = new SimpleEntry();
    // An empty name field falls back to the default name, so the entry always has a logical name.
    entry.addProperty("logicalName", logicalName.equals("") ? Default_DeviceName : logicalName);
    entry.addProperty("serviceInstanceFactoryClass",
        "com.garmelio.jpos.LCJposServiceInstanceFactory");
    entry.addProperty("serviceClass",
        "com.garmelio.jpos.LCKeyboardService");
    entry.addProperty("vendorName","Sample Devices, Inc.");
    entry.addProperty("vendorURL","http://www.vendor.example");
    entry.addProperty("deviceCategory","POSKeyboard");
    entry.addProperty("jposVersion","1.7");
    entry.addProperty("productName","Sample Devices POS Keyboard JavaPOS Service");
    entry.addProperty("productDescription","Sample Devices POS Keyboard JavaPOS Service ");
    entry.addProperty("productURL","http://www.vendor.example");
    // Index 1 is USB; every other selection, including -1 for none, is stored as PS/2.
    entry.addProperty("PortName", cmbPort.getSelectedIndex() == 1 ? "USB" : "PS/2");

    JposEntryRegistry reg = JposServiceLoader.getManager().getEntryRegistry();
    // The entry goes into the in-memory registry first; save then writes the registry out.
    reg.addJposEntry(entry);
    try
    {
      reg.save();
    }
    catch (Exception ex)
    {
        // A failed save is only printed; the entry added above stays in the registry for this run.
        System.out.println("Error when save entrys");
    }
  }

  void reportResult(String result)
  {
    txtResult.setText(result);
  }

  void reportStatus(String str)
  {
    txtStatus.setText(str);
  }

  void handleJposException(JposException jse)
  {
    // The Result field gets the JavaPOS error code; the message dialog below also shows the
    // message and waits until it is dismissed.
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
    // Ends the whole JVM, not just the dialog.
    System.exit(0);
  }

  void btnSetup_actionPerformed(ActionEvent e)
  {
    // Re-reads the name field each time, so a changed name gets its own registry entry.
    createJposEntry(txtDeviceName.getText());
  }

  /** Opens and claims: the keyboard is exclusive and there is no Claim button. */
  void btnOpen_actionPerformed(ActionEvent e)
  {
    try
    {
      // Opens by the logical name in the registry; a name without an entry throws, and the status
      // then stays as it was.
      kb.open(txtDeviceName.getText());
      kb.addDataListener(this);
      // Waits up to 1000 ms for exclusive access to the keyboard.
      kb.claim(1000);
      // Applies the combo's choice now, because cmbEventType_actionPerformed does nothing while
      // the device is closed.
      kb.setEventTypes(getEventTypes());
      // Cleared only after all four calls succeed; any failure jumps to the handler and skips the
      // Opened status.
      reportResult("");
    }
    catch (JposException je)
    {
      handleJposException(je);
      return;
    }
    reportStatus("Opened");
  }

  void btnRelease_actionPerformed(ActionEvent e)
  {
    try
    {
      kb.release();
      // Under JavaPOS a release leaves the device disabled, so the box is cleared to match.
      chkDeviceEnabled.setSelected(false);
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
      kb.close();
      // Close ends both the enabled state and data events, so both boxes are cleared; the other
      // boxes keep their values.
      chkDeviceEnabled.setSelected(false);
      chkDataEvent.setSelected(false);
      reportResult("");
    }
    catch (JposException je)
    {
      handleJposException(je);
      return;
    }
    reportStatus("Closed");
  }

  void chkDeviceEnabled_actionPerformed(ActionEvent e)
  {
    try
    {
      kb.setDeviceEnabled(chkDeviceEnabled.isSelected());
      reportResult("");
    }
    catch (JposException je)
    {
      // Forced off rather than toggled back, so a refused disable also shows as off.
      chkDeviceEnabled.setSelected(false);
      handleJposException(je);
    }
  }

  void chkDataEvent_actionPerformed(ActionEvent e)
  {
    try
    {
      kb.setDataEventEnabled(chkDataEvent.isSelected());
      reportResult("");
    }
    catch (JposException je)
    {
      // Forced off on failure, the same way as the Device Enabled box.
      chkDataEvent.setSelected(false);
      handleJposException(je);
    }
  }

  void chkFreezeEvents_actionPerformed(ActionEvent e)
  {
    try
    {
      kb.setFreezeEvents(chkFreezeEvents.isSelected());
      reportResult("");
    }
    catch (JposException je)
    {
      // Flipped back to its state before the click, unlike the two enable boxes, which are forced
      // off.
      chkFreezeEvents.setSelected(!chkFreezeEvents.isSelected());
      handleJposException(je);
    }
  }

  void chkAutoDisable_actionPerformed(ActionEvent e)
  {
    try
    {
      kb.setAutoDisable(chkAutoDisable.isSelected());
      reportResult("");
    }
    catch (JposException je)
    {
      // Flipped back to its state before the click.
      chkAutoDisable.setSelected(!chkAutoDisable.isSelected());
      handleJposException(je);
    }
  }

  /** Auto turns data events on again after each DataEvent (see dataOccurred), and now. */
  void chkAuto_actionPerformed(ActionEvent e)
  {
    // Acts only when Auto is checked, data events are off and the device is at least open;
    // unchecking Auto calls nothing now, it only stops dataOccurred from re-arming.
    if (chkAuto.isSelected() && !chkDataEvent.isSelected() && kb.getState() != JposConst.JPOS_S_CLOSED)
    {
      chkDataEvent.setSelected(true);
      // Reuses the data-event handler so the service call and its failure handling stay in one
      // place; a failure there unchecks the box again.
      chkDataEvent_actionPerformed(e);
    }
  }

  int getEventTypes()
  {
    // Index 1 is Down-Up; index 0, and any other index, asks for key-down events only.
    return cmbEventType.getSelectedIndex() == 1 ? POSKeyboardConst.KBD_ET_DOWN_UP : POSKeyboardConst.KBD_ET_DOWN;
  }

  /** Applied at once when open, else at Open. */
  void cmbEventType_actionPerformed(ActionEvent e)
  {
    // While closed the choice is only kept in the combo; btnOpen applies it.
    if (kb.getState() == JposConst.JPOS_S_CLOSED) return;
    try
    {
      kb.setEventTypes(getEventTypes());
      reportResult("");
    }
    catch (JposException je)
    {
      handleJposException(je);
    }
  }

  void cmbPort_actionPerformed(ActionEvent e)
  {
    // Skips the event fired while only one port item exists during jbInit.
    if (cmbPort.getItemCount() < 2) return;
    // Every later port change rewrites the registry entry at once, under the current name field.
    btnSetup_actionPerformed(e);
  }

  /** The key code of txtKeyCode, hex; directIO 3 maps it to the code of txtMapCode (0 = none). */
  void btnSetMap_actionPerformed(ActionEvent e)
  {
    // directIO passes data by reference; its one element carries the code.
    int[] data = new int[1];
    try
    {
      // Parsed as a long and cast, so up to 16 hex digits are accepted and values above 7fffffff
      // wrap: "ffffffff" gives 4294967295, which becomes -1.
      data[0] = (int)Long.parseLong(txtMapCode.getText().trim(), 16);
      // The key code travels as the object argument, the new code in data[0].
      kb.directIO(3, data, new Integer((int)Long.parseLong(txtKeyCode.getText().trim(), 16)));
      reportResult("");
    }
    catch (JposException je)
    {
      handleJposException(je);
    }
  }

  void btnGetMap_actionPerformed(ActionEvent e)
  {
    int[] data = new int[1];
    try
    {
      // Same layout as Set Map: the key code is the object argument, and the service's answer is
      // read from data[0] after the call.
      kb.directIO(2, data, new Integer((int)Long.parseLong(txtKeyCode.getText().trim(), 16)));
      // Written as hex without a prefix so Set Map can parse it back; -1 shows as ffffffff.
      txtMapCode.setText(Integer.toHexString(data[0]));
      reportResult("");
    }
    catch (JposException je)
    {
      handleJposException(je);
    }
  }

  /**
   * Shows the key; the service turns DataEventEnabled off before each event, and AutoDisable
   * disables the device after it.
   */
  public void dataOccurred(DataEvent e)
  {
    try
    {
      // Key data is shown in hex, like the map fields.
      txtKeyData.setText(Integer.toHexString(kb.getPOSKeyData()));
      // Any event type other than key-up shows as Down.
      txtEventType.setText(kb.getPOSKeyEventType() == POSKeyboardConst.KBD_KET_KEYUP ? "Up" : "Down");
      // With Auto, data events are turned on again at once so the next key arrives; otherwise the
      // box is cleared to match the service.
      if (chkAuto.isSelected())
        kb.setDataEventEnabled(true);
      else
        chkDataEvent.setSelected(false);
      // Only the box changes here; no service call is made.
      if (chkAutoDisable.isSelected())
        chkDeviceEnabled.setSelected(false);
    }
    catch (JposException je)
    {
      // Errors here go only to the Result field, with no message dialog.
      reportResult("Error:" + je.getErrorCode());
    }
  }

  public static void main(String[] args)
  {
    // jbInit has made the dialog modal, so show blocks until it is closed.
    KBSetup dlg = new KBSetup();
    dlg.show();
  }
}
