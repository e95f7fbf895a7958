/*
 * A Swing dialog that writes a JavaPOS registry entry for a magnetic stripe reader service and
 * then exercises that reader: open, claim, release, close, clear input, health check, and each
 * property behind a check box or the track combo. createJposEntry saves the logical name, the
 * service classes and the selected port; the constructor's port selection runs it once, and every
 * later port change runs it again. The one MSR field msr is shared by all handlers. After Open,
 * the boxes and the track combo are loaded from the service, and setProperty pushes each box
 * change back, turning the box back when the service refuses. Swipes arrive in dataOccurred, which
 * fills the track and parsed-field boxes, and bad reads arrive in errorOccurred.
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
import jpos.MSR;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.loader.JposServiceLoader;

/**
 * <p>Title: MSRSetup</p>
 * <p>Description: Setup for the magnetic stripe reader </p>
 */
public class MSRSetup extends JDialog implements DataListener, ErrorListener
{
  JLabel jLabel1 = new JLabel();
  JTextField txtDeviceName = new JTextField();
  JButton btnSetup = new JButton();
  JButton btnExit = new JButton();
  JLabel jLabel10 = new JLabel();
  JComboBox cmbPort = new JComboBox();
  JButton btnOpen = new JButton();
  JButton btnClaim = new JButton();
  JButton btnRelease = new JButton();
  JButton btnClose = new JButton();
  JButton btnClearInput = new JButton();
  JButton btnCheckHealth = new JButton();
  JCheckBox chkEnable = new JCheckBox();
  JCheckBox chkEvent = new JCheckBox();
  JCheckBox chkAutoDisable = new JCheckBox();
  JCheckBox chkFreezeEvents = new JCheckBox();
  JCheckBox chkDecodeData = new JCheckBox();
  JCheckBox chkParseData = new JCheckBox();
  JCheckBox chkSentinels = new JCheckBox();
  JLabel jLabel4 = new JLabel();
  JComboBox cmbTracks = new JComboBox();
  JTextField txtDataEvent = new JTextField();
  JTextField txtErrorEvent = new JTextField();
  JTextField txtTrack1 = new JTextField();
  JTextField txtTrack2 = new JTextField();
  JTextField txtTrack3 = new JTextField();
  JTextField txtTrack4 = new JTextField();
  JTextField txtAccountNumber = new JTextField();
  JTextField txtExpirationDate = new JTextField();
  JTextField txtServiceCode = new JTextField();
  JTextField txtSurname = new JTextField();
  JTextField txtFirstName = new JTextField();
  JTextField txtMiddleInitial = new JTextField();
  JTextField txtTitle = new JTextField();
  JTextField txtSuffix = new JTextField();
  JTextField txtDiscretionary1 = new JTextField();
  JTextField txtDiscretionary2 = new JTextField();
  JLabel jLabel2 = new JLabel();
  JTextField txtStatus = new JTextField();
  JLabel jLabel3 = new JLabel();
  JTextField txtResult = new JTextField();
  /**
   * Listeners are added to it once in jbInit, so every open and close reuses this object and its
   * registrations.
   */
  MSR msr = new MSR();
  /**
   * Logical name shown at start, and the name createJposEntry stores when the name field is empty.
   */
  final static String Default_DeviceName = "com.garmelio.LC-MSR";

  // ctor
  public MSRSetup(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    try
    {
      // Builds and wires the controls; it also makes the dialog modal and sets its title,
      // overriding the arguments passed to super.
      jbInit();
      pack();
      // The controls sit at absolute bounds, so the size is set by hand to fit them.
      setSize(560,590);
      // Fires cmbPort's action event, which writes the registry entry with the saved port.
      cmbPort.setSelectedIndex(getPortIndex());
    }
    catch(Exception ex) {
      // Any failure here is only printed; the constructor still returns.
      ex.printStackTrace();
    }
  }

  //ctor
  public MSRSetup()
  {
    // Used by main: no owner frame, and jbInit replaces the empty title and the non-modal flag.
    this(null, "", false);
  }

  private void jbInit() throws Exception
  {
    jLabel1.setText("Device Name:");
    jLabel1.setBounds(new Rectangle(7, 6, 85, 23));
    // Closing disposes the dialog, and a disposed window raises windowClosed for the listener
    // added below.
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.setModal(true);
    this.setTitle("Sample Devices MSR Setup");
    this.addWindowListener(new MSRSetup_this_windowAdapter(this));
    // With a null layout each component needs explicit bounds, or it stays zero-sized and
    // invisible.
    this.getContentPane().setLayout(null);
    txtDeviceName.setText(Default_DeviceName);
    txtDeviceName.setBounds(new Rectangle(103, 8, 241, 27));
    btnSetup.setBounds(new Rectangle(358, 9, 110, 33));
    btnSetup.setText("Setup");
    btnSetup.addActionListener(new MSRSetup_btnSetup_actionAdapter(this));
    btnExit.setBounds(new Rectangle(358, 47, 110, 33));
    btnExit.setText("Exit");
    btnExit.addActionListener(new MSRSetup_btnExit_actionAdapter(this));
    jLabel10.setText("Port:");
    jLabel10.setBounds(new Rectangle(53, 37, 47, 23));
    cmbPort.setBounds(new Rectangle(103, 39, 111, 21));
    // Added before the items: the first addItem fires while the list holds one item, which
    // cmbPort_actionPerformed skips.
    cmbPort.addActionListener(new MSRSetup_cmbPort_actionAdapter(this));
    cmbPort.addItem("PS/2");
    cmbPort.addItem("USB");
    cmbPort.addItem("COM1");
    cmbPort.addItem("COM2");
    cmbPort.addItem("COM3");
    cmbPort.addItem("COM4");
    btnOpen.setBounds(new Rectangle(11, 70, 110, 33));
    btnOpen.setText("Open");
    btnOpen.addActionListener(new MSRSetup_btnOpen_actionAdapter(this));
    btnClaim.setBounds(new Rectangle(11, 106, 110, 33));
    btnClaim.setText("Claim");
    btnClaim.addActionListener(new MSRSetup_btnClaim_actionAdapter(this));
    btnRelease.setBounds(new Rectangle(11, 142, 110, 33));
    btnRelease.setText("Release");
    btnRelease.addActionListener(new MSRSetup_btnRelease_actionAdapter(this));
    btnClose.setBounds(new Rectangle(11, 178, 110, 33));
    btnClose.setText("Close");
    btnClose.addActionListener(new MSRSetup_btnClose_actionAdapter(this));
    btnClearInput.setBounds(new Rectangle(11, 214, 110, 33));
    btnClearInput.setText("Clear Input");
    btnClearInput.addActionListener(new MSRSetup_btnClearInput_actionAdapter(this));
    btnCheckHealth.setBounds(new Rectangle(11, 250, 110, 33));
    btnCheckHealth.setText("Check Health");
    btnCheckHealth.addActionListener(new MSRSetup_btnCheckHealth_actionAdapter(this));
    chkEnable.setText("Device Enable");
    chkEnable.setBounds(new Rectangle(135, 90, 150, 24));
    chkEnable.addActionListener(new MSRSetup_chkEnable_actionAdapter(this));
    chkEvent.setText("DataEvent Enabled");
    chkEvent.setBounds(new Rectangle(135, 116, 150, 24));
    chkEvent.addActionListener(new MSRSetup_chkEvent_actionAdapter(this));
    chkAutoDisable.setText("AutoDisable");
    chkAutoDisable.setBounds(new Rectangle(135, 142, 150, 24));
    chkAutoDisable.addActionListener(new MSRSetup_chkAutoDisable_actionAdapter(this));
    chkFreezeEvents.setText("Freeze Events");
    chkFreezeEvents.setBounds(new Rectangle(135, 168, 150, 24));
    chkFreezeEvents.addActionListener(new MSRSetup_chkFreezeEvents_actionAdapter(this));
    chkDecodeData.setText("DecodeData");
    // Checked by default; btnOpen replaces both decode boxes with the service's values.
    chkDecodeData.setSelected(true);
    chkDecodeData.setBounds(new Rectangle(300, 90, 170, 24));
    chkDecodeData.addActionListener(new MSRSetup_chkDecodeData_actionAdapter(this));
    chkParseData.setText("ParseDecodeData");
    chkParseData.setSelected(true);
    chkParseData.setBounds(new Rectangle(300, 116, 170, 24));
    chkParseData.addActionListener(new MSRSetup_chkParseData_actionAdapter(this));
    chkSentinels.setText("TransmitSentinels");
    chkSentinels.setBounds(new Rectangle(300, 142, 170, 24));
    chkSentinels.addActionListener(new MSRSetup_chkSentinels_actionAdapter(this));
    jLabel4.setText("Tracks to read:");
    jLabel4.setBounds(new Rectangle(304, 170, 100, 24));
    cmbTracks.setBounds(new Rectangle(404, 170, 80, 24));
    // Item i is the MSR_TR_* mask i + 1 (bit 0 track 1 .. bit 3 track 4), e.g. "1+2+3" = 7.
    for (int mask = 1; mask <= 15; mask++)
    {
      // Builds the label from the set bits, lowest track first: mask 5 gives "1+3", and mask 15
      // gives "1+2+3+4".
      String tracks = "";
      for (int track = 1; track <= 4; track++)
        if ((mask & (1 << (track - 1))) != 0)
          tracks = tracks + (tracks.equals("") ? "" : "+") + track;
      cmbTracks.addItem(tracks);
    }
    // Index 6 is mask 7, tracks 1+2+3; it is set before the listener is added, so no event fires
    // yet.
    cmbTracks.setSelectedIndex(6);
    cmbTracks.addActionListener(new MSRSetup_cmbTracks_actionAdapter(this));
    // The event fields show the codes reported by dataOccurred and errorOccurred; like every field
    // added this way, they cannot be edited.
    addField("Data Event:", txtDataEvent, 135, 210, 60);
    addField("Error Event:", txtErrorEvent, 300, 210, 105);
    // The track fields are wide enough for a whole track, as read or as hex.
    addField("Track 1:", txtTrack1, 11, 295, 440);
    addField("Track 2:", txtTrack2, 11, 323, 440);
    addField("Track 3:", txtTrack3, 11, 351, 440);
    addField("Track 4:", txtTrack4, 11, 379, 440);
    // Parsed card fields, each filled from one MSR getter in dataOccurred.
    addField("Account:", txtAccountNumber, 11, 415, 175);
    addField("Expiry:", txtExpirationDate, 275, 415, 60);
    addField("Service:", txtServiceCode, 420, 415, 46);
    addField("Surname:", txtSurname, 11, 443, 175);
    addField("First Name:", txtFirstName, 275, 443, 191);
    addField("Middle:", txtMiddleInitial, 11, 471, 40);
    addField("Title:", txtTitle, 130, 471, 56);
    addField("Suffix:", txtSuffix, 275, 471, 60);
    addField("Discr. 1:", txtDiscretionary1, 11, 499, 175);
    addField("Discr. 2:", txtDiscretionary2, 275, 499, 191);
    jLabel2.setText("Status:");
    jLabel2.setBounds(new Rectangle(8, 530, 72, 24));
    txtStatus.setEditable(false);
    txtStatus.setBounds(new Rectangle(79, 531, 280, 24));
    jLabel3.setText("Result Code:");
    jLabel3.setBounds(new Rectangle(370, 531, 76, 21));
    txtResult.setEditable(false);
    txtResult.setBounds(new Rectangle(450, 531, 85, 24));
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(txtDeviceName, null);
    this.getContentPane().add(btnSetup, null);
    this.getContentPane().add(btnExit, null);
    this.getContentPane().add(jLabel10, null);
    this.getContentPane().add(cmbPort, null);
    this.getContentPane().add(btnOpen, null);
    this.getContentPane().add(btnClaim, null);
    this.getContentPane().add(btnRelease, null);
    this.getContentPane().add(btnClose, null);
    this.getContentPane().add(btnClearInput, null);
    this.getContentPane().add(btnCheckHealth, null);
    this.getContentPane().add(chkEnable, null);
    this.getContentPane().add(chkEvent, null);
    this.getContentPane().add(chkAutoDisable, null);
    this.getContentPane().add(chkFreezeEvents, null);
    this.getContentPane().add(chkDecodeData, null);
    this.getContentPane().add(chkParseData, null);
    this.getContentPane().add(chkSentinels, null);
    this.getContentPane().add(jLabel4, null);
    this.getContentPane().add(cmbTracks, null);
    this.getContentPane().add(jLabel2, null);
    this.getContentPane().add(txtStatus, null);
    this.getContentPane().add(jLabel3, null);
    this.getContentPane().add(txtResult, null);
    // Registered once on the unopened object, so clicking Open again adds no second listener.
    msr.addDataListener(this);
    msr.addErrorListener(this);
  }

  /** A label and, after it, a read-only field that shows what the reader reported. */
  private void addField(String label, JTextField field, int x, int y, int width)
  {
    JLabel jLabel = new JLabel(label);
    // Every label is 75 pixels wide, and x is the label's left edge.
    jLabel.setBounds(new Rectangle(x, y, 75, 24));
    field.setEditable(false);
    // The field starts right after its label: for Track 1, x = 11 puts the field at 86, and a
    // width of 440 ends it at 526.
    field.setBounds(new Rectangle(x + 75, y, width, 24));
    this.getContentPane().add(jLabel, null);
    this.getContentPane().add(field, null);
  }

  /** The cmbPort index of the saved PortName; 0 (PS/2) without an entry or a known port. */
  int getPortIndex()
  {
    JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(txtDeviceName.getText());
    if(entry == null) return 0;
    // Compares item text with the stored PortName; the items must already be added, so this runs
    // only after jbInit.
    for (int i = 0; i < cmbPort.getItemCount(); i++)
      if (cmbPort.getItemAt(i).equals(entry.getPropertyValue("PortName"))) return i;
    return 0;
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
        "com.garmelio.jpos.LCMSRService");
    entry.addProperty("vendorName","Sample Devices, Inc.");
    entry.addProperty("vendorURL","http://www.vendor.example");
    entry.addProperty("deviceCategory","MSR");
    entry.addProperty("jposVersion","1.7");
    entry.addProperty("productName","Sample Devices MSR JavaPOS Service");
    entry.addProperty("productDescription","Sample Devices MSR JavaPOS Service ");
    entry.addProperty("productURL","http://www.vendor.example");
    // "PS/2", "USB" or "COM1".."COM4", as LCMSRService reads it.
    entry.addProperty("PortName", cmbPort.getSelectedItem());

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

  void btnExit_actionPerformed(ActionEvent e)
  {
    // Disposing raises the dialog's windowClosed event, the same as closing the window.
    this.dispose();
  }

  void btnSetup_actionPerformed(ActionEvent e)
  {
    // Re-reads the name field each time, so a changed name gets its own registry entry.
    createJposEntry(txtDeviceName.getText());
  }

  void cmbPort_actionPerformed(ActionEvent e)
  {
    // Skips the event fired while only one port item exists during jbInit.
    if (cmbPort.getItemCount() < 2) return;
    // Every later port change rewrites the registry entry at once, under the current name field.
    btnSetup_actionPerformed(e);
  }

  /** Opening sets the service's properties anew; the boxes show them. */
  void btnOpen_actionPerformed(ActionEvent e)
  {
    try
    {
      // Opens by the logical name in the registry; a name without an entry throws, and the status
      // then stays as it was.
      msr.open(txtDeviceName.getText());
      // The boxes are loaded from the service, not pushed to it, so clicks made while closed are
      // replaced.
      chkAutoDisable.setSelected(msr.getAutoDisable());
      chkFreezeEvents.setSelected(msr.getFreezeEvents());
      chkSentinels.setSelected(msr.getTransmitSentinels());
      // Reads both decode properties, which the service keeps tied.
      showDecodeData();
      // TracksToRead is a mask of 1 to 15 and the combo index is the mask minus 1, so mask 3
      // selects "1+2". The selection fires cmbTracks_actionPerformed, which writes the same mask
      // back because the device is now open.
      cmbTracks.setSelectedIndex(msr.getTracksToRead() - 1);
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
      // Waits up to 1000 ms for exclusive access to the reader.
      msr.claim(1000);
      reportResult("");
    }
    catch (JposException je)
    {
      handleJposException(je);
      return;
    }
    reportStatus("Claimed");
  }

  void btnRelease_actionPerformed(ActionEvent e)
  {
    try
    {
      msr.release();
      // Under JavaPOS a release leaves the device disabled, so the box is cleared to match.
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
      msr.close();
      // Close ends both the enabled state and data events, so both boxes are cleared.
      chkEnable.setSelected(false);
      chkEvent.setSelected(false);
      reportResult("");
    }
    catch (JposException je)
    {
      handleJposException(je);
      return;
    }
    reportStatus("Closed");
  }

  /** Drops the swipes and errors that wait for DataEventEnabled. */
  void btnClearInput_actionPerformed(ActionEvent e)
  {
    try
    {
      // Only the queued input is dropped; the swipe already shown stays in the fields.
      msr.clearInput();
      reportResult("");
    }
    catch (JposException je)
    {
      handleJposException(je);
      return;
    }
    reportStatus("Input cleared");
  }

  /** The interactive check: the service's dialog shows the swipes until it is closed. */
  void btnCheckHealth_actionPerformed(ActionEvent e)
  {
    try
    {
      msr.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
      // The check text reaches the status only when checkHealth succeeds.
      reportStatus(msr.getCheckHealthText());
      reportResult("");
    }
    catch (JposException je)
    {
      handleJposException(je);
    }
  }

  /**
   * Sets the service's property of the box to the box's state; a refused change turns the box
   * back. DecodeData and ParseDecodeData are tied in the service, so both boxes are shown anew.
   */
  void setProperty(JCheckBox box)
  {
    // Read before the call, so the catch below can restore the state the box had before the click.
    boolean on = box.isSelected();
    try
    {
      // Picks the setter by the identity of the box; a box not in this chain changes nothing but
      // still refreshes the decode boxes.
      if (box == chkEnable) msr.setDeviceEnabled(on);
      else if (box == chkEvent) msr.setDataEventEnabled(on);
      else if (box == chkAutoDisable) msr.setAutoDisable(on);
      else if (box == chkFreezeEvents) msr.setFreezeEvents(on);
      else if (box == chkDecodeData) msr.setDecodeData(on);
      else if (box == chkParseData) msr.setParseDecodeData(on);
      else if (box == chkSentinels) msr.setTransmitSentinels(on);
      // Read back after every change, because setting one of the two decode properties can change
      // the other.
      showDecodeData();
      reportResult("");
    }
    catch (JposException je)
    {
      box.setSelected(!on);
      handleJposException(je);
    }
  }

  void showDecodeData() throws JposException
  {
    // A refused read throws, for example while the device is closed; its callers catch it as a
    // failed step.
    chkDecodeData.setSelected(msr.getDecodeData());
    chkParseData.setSelected(msr.getParseDecodeData());
  }

  void chkEnable_actionPerformed(ActionEvent e)
  {
    setProperty(chkEnable);
  }

  void chkEvent_actionPerformed(ActionEvent e)
  {
    setProperty(chkEvent);
  }

  void chkAutoDisable_actionPerformed(ActionEvent e)
  {
    setProperty(chkAutoDisable);
  }

  void chkFreezeEvents_actionPerformed(ActionEvent e)
  {
    setProperty(chkFreezeEvents);
  }

  void chkDecodeData_actionPerformed(ActionEvent e)
  {
    setProperty(chkDecodeData);
  }

  void chkParseData_actionPerformed(ActionEvent e)
  {
    setProperty(chkParseData);
  }

  void chkSentinels_actionPerformed(ActionEvent e)
  {
    setProperty(chkSentinels);
  }

  /** Applied at once when open, else the service's value is shown at Open. */
  void cmbTracks_actionPerformed(ActionEvent e)
  {
    // While closed the choice is only kept in the combo; Open then replaces it with the service's
    // value.
    if (msr.getState() == JposConst.JPOS_S_CLOSED) return;
    try
    {
      // The index plus one gives the track mask: index 6 becomes 7, tracks 1, 2 and 3.
      msr.setTracksToRead(cmbTracks.getSelectedIndex() + 1);
      reportResult("");
    }
    catch (JposException je)
    {
      handleJposException(je);
    }
  }

  /** Decoded tracks as text; undecoded ones as the hex of their card codes. */
  String trackText(byte[] data)
  {
    // Decides by the box, not by asking the service; decoded bytes become text in the platform's
    // default charset.
    if (chkDecodeData.isSelected()) return new String(data);
    String text = "";
    for (int i = 0; i < data.length; i++)
      text = text + (i > 0 ? " " : "") + Integer.toHexString((data[i] & 0xff) | 0x100).substring(1);
    return text;
  }

  /**
   * Shows the swipe; the service turns DataEventEnabled off before each event, and AutoDisable
   * disables the device after it.
   */
  public void dataOccurred(DataEvent e)
  {
    try
    {
      // Each of the four tracks goes through trackText, so all of them follow the same DecodeData
      // choice.
      txtTrack1.setText(trackText(msr.getTrack1Data()));
      txtTrack2.setText(trackText(msr.getTrack2Data()));
      txtTrack3.setText(trackText(msr.getTrack3Data()));
      txtTrack4.setText(trackText(msr.getTrack4Data()));
      // Parsed fields come straight from the service's getters.
      txtAccountNumber.setText(msr.getAccountNumber());
      txtExpirationDate.setText(msr.getExpirationDate());
      txtServiceCode.setText(msr.getServiceCode());
      txtSurname.setText(msr.getSurname());
      txtFirstName.setText(msr.getFirstName());
      txtMiddleInitial.setText(msr.getMiddleInitial());
      txtTitle.setText(msr.getTitle());
      txtSuffix.setText(msr.getSuffix());
      // Discretionary data arrives as bytes and becomes text in the platform's default charset.
      txtDiscretionary1.setText(new String(msr.getTrack1DiscretionaryData()));
      txtDiscretionary2.setText(new String(msr.getTrack2DiscretionaryData()));
      // The event's status is shown in decimal.
      txtDataEvent.setText(Integer.toString(e.getStatus()));
      // The box follows the service, which has turned DataEventEnabled off for this event; it must
      // be checked again to receive the next swipe.
      chkEvent.setSelected(false);
      // Only the box changes here; no service call is made.
      if (chkAutoDisable.isSelected())
        chkEnable.setSelected(false);
    }
    catch (JposException je)
    {
      // Errors here go only to the Result field, with no message dialog.
      reportResult("Error:" + je.getErrorCode());
    }
  }

  /** A bad card: the error code and the extended code (one byte per track with MSR_ERT_TRACK). */
  public void errorOccurred(ErrorEvent e)
  {
    // The error code is shown in decimal and the extended code in hex after it, so 5 and 31 show
    // as "5 1f".
    txtErrorEvent.setText(e.getErrorCode() + " " + Integer.toHexString(e.getErrorCodeExtended()));
  }

  public static void main(String[] args)
  {
    MSRSetup dlg = new MSRSetup();
    // jbInit has made the dialog modal, so show blocks until it is closed.
    dlg.show();
  }
}
