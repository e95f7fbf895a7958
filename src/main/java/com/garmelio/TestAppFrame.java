/*
 * A Swing test bench for one JavaPOS LineDisplay. The left panel writes registry entries that link
 * a logical name to the service classes and a port. The tabbed pages on the right drive a single
 * control through its lifecycle and properties. Save stores two entries: one under the chosen
 * name, and one under the fixed name com.garmelio.LCPD, which the constructor reads back at the
 * next start to refill the name and the port. On General Test, Open with the DN name, then Claim,
 * then Enable, before the output calls work. Device calls catch JposException in
 * handleJposException; results go to returnCodeTextField.
 */
package com.garmelio;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplay;
import jpos.LineDisplayConst;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.events.DirectIOEvent;
import jpos.events.DirectIOListener;
import jpos.loader.JposServiceLoader;

import com.garmelio.jpos.LCLineDisplayConst;

class TestAppFrame extends JFrame {

	
  /**
   * Every page drives this one control. It starts closed, so most calls made before open throw
   * JposException, and handleJposException reports them.
   */
  private LineDisplay ld = new LineDisplay();
  /** Extended error code of the last JposException handled; ResultCodeExtended shows it. */
  private int resultCodeExtended = 0;
  

  JLabel deviceNameLabel  = new JLabel("Device  name:");
  JLabel portNameLabel    = new JLabel("Port  name:");
  JLabel deviceStateLabel = new JLabel("Device  State:");
  JLabel displayStringLabel  = new JLabel("Display String:");
  JLabel rowLabel         = new JLabel("Row:");
  JLabel colLabel         = new JLabel("Col:");
  JLabel returnCodeLabel  = new JLabel("Return Code:");
  /**
   * Labels the DN field; open() passes the text of that field to ld.open.
   */
  JLabel DNameLabel = new JLabel("DN:");
  
  
  /**
   * Shows the lifecycle step that the last General Test call reached; DirectIO events reported
   * through event() also appear here.
   */
  private JTextField deviceStateTextField  = new JTextField(20);
  /**
   * Supplies the text for displayText, displayTextAt, the window and marquee calls, passData and
   * command47; the constructor fills it with a default string.
   */
  private JTextField displayStringTextField = new JTextField(20);
  private JTextField rowTextField          = new JTextField(10);
  private JTextField colTextField          = new JTextField(10);
  private JTextField returnCodeTextField   = new JTextField(20);
  /**
   * Holds the logical name that open() uses. The constructor sets it to the saved name, and the
   * user can edit it before pressing Open.
   */
  JTextField deviceNameTextField = new JTextField(20);

  
  private JButton saveButton = new JButton("Save");
  private JButton openButton = new JButton("Open");
  private JButton claimButton = new JButton("Claim");
  
  private JButton enableDeviceButton = new JButton("Enable Device");
  private JButton displayTextButton = new JButton("Display Text");
  private JButton displayTextAtButton = new JButton("Display Text At");
 
  private JButton clearTextButton = new JButton("Clear Text");
  private JButton releaseButton = new JButton("Release");
  private JButton closeButton = new JButton("Close");
  private JButton directIOButton = new JButton("DirectIO");

  private JButton exitButton = new JButton("Exit");

  // Buttons of the other test pages, each named after its listener.
  private JButton capPowerReportingButton = new JButton("CapPowerReporting");
  private JButton capVMarqueeButton = new JButton("CapVMarquee");
  private JButton characterSetListButton = new JButton("CharacterSetList");
  private JButton checkCapBrightnessButton = new JButton("CapBrightness");
  private JButton checkCapDescriptorsButton = new JButton("CapDescriptors");
  private JButton checkCapICharWaitButton = new JButton("CapICharWait");
  private JButton coDescriptionButton = new JButton("CO Description");
  private JButton coVersionButton = new JButton("CO Version");
  private JButton soDescriptionButton = new JButton("SO Description");
  private JButton soVersionButton = new JButton("SO Version");
  private JButton deviceDescriptionButton = new JButton("Device Description");
  private JButton deviceNameButton = new JButton("Device Name");
  private JButton nameDeviceButton = new JButton("Name Device");
  private JButton stateButton = new JButton("State");
  private JButton resultCodeExtendedButton = new JButton("ResultCodeExtended");
  private JButton checkHealthButton = new JButton("Check Health");
  private JButton testButton = new JButton("Test");
  private JButton powerNotifyButton = new JButton("Power Notify");
  /**
   * Open and Close on the Properties page call the same open() and close() as the General Test
   * buttons.
   */
  private JButton openButton1 = new JButton("Open");
  private JButton closeButton1 = new JButton("Close");

  /**
   * The three descriptor buttons share one ButtonGroup. On starts selected, which matches the
   * starting value of g1.
   */
  private JRadioButton selectG1ZeroButton = new JRadioButton("Descriptor Off");
  private JRadioButton selectG1OneButton = new JRadioButton("Descriptor On", true);
  private JRadioButton selectG1TwoButton = new JRadioButton("Descriptor Blink");
  private JButton setDescriptorButton = new JButton("Set Descriptor");
  private JButton clearDescriptorButton = new JButton("Clear Descriptor");
  private JButton allDescriptorsButton = new JButton("All Descriptors");
  /**
   * These buttons set g to 0, 1, 2, 3 or 5, which becomes brightness 0 to 100. The 100 button
   * starts selected, which matches g = 5.
   */
  private JRadioButton selectGZeroButton = new JRadioButton("Brightness 0");
  private JRadioButton selectGOneButton = new JRadioButton("Brightness 20");
  private JRadioButton selectGTwoButton = new JRadioButton("Brightness 40");
  private JRadioButton selectGThreeButton = new JRadioButton("Brightness 60");
  private JRadioButton selectGFiveButton = new JRadioButton("Brightness 100", true);
  private JButton setBrightnessButton = new JButton("Set Brightness");

  private JButton createWindowButton = new JButton("Create Window");
  private JButton destroyWindowButton = new JButton("Destroy Window");
  private JButton refreshWindowButton = new JButton("Refresh Window");
  private JButton windowDisplayButton = new JButton("Window Display");
  private JButton textDisplayButton = new JButton("Text Display");
  private JButton sendButton = new JButton("Send");
  private JButton displayTextAtButton1 = new JButton("Display Text At");
  private JButton clearTextButton1 = new JButton("Clear Text");
  private JButton scrollButton = new JButton("Scroll");
  private JButton scrollDisplayButton = new JButton("Scroll Display");
  private JButton normalDisplayModeButton = new JButton("Normal Display Mode");
  private JButton verticalScrollModeButton = new JButton("Vertical Scroll Mode");
  /**
   * The DirectIO buttons on the Windows and Marquee pages both run directIO(), the same as the
   * General Test button.
   */
  private JButton directIoButton2 = new JButton("DirectIO");

  private JButton displayBlinkingButton = new JButton("Display Blinking");
  private JButton marqueeDisplayButton = new JButton("Marquee Display");
  private JButton noDelayButton = new JButton("No Delay");
  private JButton setIntCharTimeButton = new JButton("Set IntChar Time");
  private JButton clearTextButton2 = new JButton("Clear Text");
  private JButton eventButton = new JButton("Event");
  private JButton passDataButton = new JButton("Pass Data");
  private JButton command47Button = new JButton("Command 47");
  private JButton directIoButton1 = new JButton("DirectIO");
  private JButton recoverButton = new JButton("Recover");
  private JButton clearTextButton3 = new JButton("Clear Text");
  private JButton closeButton2 = new JButton("Close");

  /**
   * Brightness step of the radio buttons: setBrightness sends g*20.
   */
  int g = 5;
  /**
   * Descriptor attribute of the radio buttons: 0 off, 1 on, 2 blink.
   */
  int g1 = LineDisplayConst.DISP_SD_ON;

  /**
   * createJposEntry writes this logical name, and saveLogicalName keeps it as myLogicName. The
   * name list's listener updates it from chosen or typed text.
   */
  public String MY_LOGICAL_NAME = "com.garmelio.LCPD";


   int idx1 = 0;
   /**
    * Selected port index. It must match the position of the port list items, because the save
    * methods map 0 to COM1, 6 to the first USB device, 19 to /dev/lp1 and so on. A typed entry
    * gives -1, and the typed text in portText becomes the portName.
    */
   int idx2 = 0;
   /**
    * Label of the chosen or typed port. Only the -1 branch of the save methods stores it,
    * verbatim, as portName.
    */
   String portText = "COM1";


  /**
   * Builds all components with absolute bounds, then wires the listeners, and last loads the saved
   * name and port. The two combo boxes are local, so they are reached only through their listeners
   * and the startup lines at the end.
   */
  public TestAppFrame() {
    super("Please Select COM port or usb port");

     Container cp = getContentPane();
     // With a null layout, each component needs setBounds; a component left without it stays
     // zero-sized and does not show.
     cp.setLayout(null);

    JPanel JPosRegistryPanel = new JPanel(null);

    // Editable, so a new logical name can be typed. It starts with the fixed default, which the
    // end of the constructor replaces with the saved name.
    JComboBox JPosRegistryComboBox = new JComboBox();
    JPosRegistryComboBox.setEditable(true);
    JPosRegistryComboBox.addItem("com.garmelio.LCPD");

    // These labels must stay character for character the strings getPortName returns, spaces
    // included, or the saved port will not be reselected at startup.
    JComboBox JPosRegistryCOMBOX = new JComboBox();
    JPosRegistryCOMBOX.setEditable(true);
    JPosRegistryCOMBOX.addItem("COM1");
    JPosRegistryCOMBOX.addItem("COM2");
    JPosRegistryCOMBOX.addItem("COM3");
    JPosRegistryCOMBOX.addItem("COM4");

    JPosRegistryCOMBOX.addItem("LPT1");
    JPosRegistryCOMBOX.addItem("LPT2");

    JPosRegistryCOMBOX.addItem("USB      PD3");
    JPosRegistryCOMBOX.addItem("USB      PD6");
    JPosRegistryCOMBOX.addItem("USB      LD9");
    JPosRegistryCOMBOX.addItem("Linux USB      PD3");
    JPosRegistryCOMBOX.addItem("Linux USB      PD6");
    JPosRegistryCOMBOX.addItem("Linux USB      LD9");
    JPosRegistryCOMBOX.addItem("Linux /dev/ttyS0");
    JPosRegistryCOMBOX.addItem("Linux /dev/ttyS1");
    JPosRegistryCOMBOX.addItem("Linux /dev/ttyS2");
    JPosRegistryCOMBOX.addItem("Linux /dev/ttyS3");
    JPosRegistryCOMBOX.addItem("Linux /dev/ttyS4");
    JPosRegistryCOMBOX.addItem("Linux /dev/ttyS5");
    JPosRegistryCOMBOX.addItem("Linux  LPT0");
    JPosRegistryCOMBOX.addItem("Linux  LPT1");

    JPosRegistryPanel.add(deviceNameLabel);
    JPosRegistryPanel.add(portNameLabel);

    JPosRegistryPanel.add(JPosRegistryComboBox);
    JPosRegistryPanel.add(JPosRegistryCOMBOX);

    JPosRegistryPanel.add(saveButton);
    // Read before setBorder further down, so the titled border does not shift these offsets.
    Insets insets = JPosRegistryPanel.getInsets();
    deviceNameLabel.setBounds(10+insets.left,60+insets.top,100,30);
    JPosRegistryComboBox.setBounds(100+insets.left,60+insets.top,270,30);
    portNameLabel.setBounds(10+insets.left,150+insets.top,100,30);
    JPosRegistryCOMBOX.setBounds(100+insets.left,150+insets.top,270,30);
    saveButton.setBounds(130+insets.left,290+insets.top,120,30);

    JPosRegistryPanel.setBorder(new TitledBorder("Entry Registry"));
    cp.add(JPosRegistryPanel);

    JPanel generalTestPanel = new JPanel(null);
    generalTestPanel.add(openButton);
    generalTestPanel.add(claimButton);
    generalTestPanel.add(enableDeviceButton);
    generalTestPanel.add(displayTextButton);
    generalTestPanel.add(displayTextAtButton);

    generalTestPanel.add(clearTextButton);
    generalTestPanel.add(releaseButton);
    generalTestPanel.add(closeButton);
    generalTestPanel.add(directIOButton);
    generalTestPanel.add(deviceStateLabel);
    generalTestPanel.add(displayStringLabel);

    generalTestPanel.add(rowLabel);
    generalTestPanel.add(colLabel);
    
    generalTestPanel.add(DNameLabel);
    generalTestPanel.add(deviceStateTextField);
    generalTestPanel.add(displayStringTextField);

    generalTestPanel.add(rowTextField);
    generalTestPanel.add(colTextField);
    generalTestPanel.add(deviceNameTextField);
    
    
    insets = generalTestPanel.getInsets();
    openButton.setBounds(10+insets.left,100+insets.top,120,30);
    claimButton.setBounds(10+insets.left,140+insets.top,120,30);
    enableDeviceButton.setBounds(10+insets.left,180+insets.top,120,30);

    displayTextButton.setBounds(10+insets.left,220+insets.top,120,30);
    displayTextAtButton.setBounds(10+insets.left,260+insets.top,120,30);
    clearTextButton.setBounds(10+insets.left,300+insets.top,120,30);
    
    releaseButton.setBounds(10+insets.left,340+insets.top,120,30);
    closeButton.setBounds(10+insets.left,380+insets.top,120,30);
    directIOButton.setBounds(180+insets.left,220 +insets.top,120,30);

    deviceStateLabel.setBounds(10+insets.left,20+insets.top,100,30);
    deviceStateTextField.setBounds(110+insets.left,20+insets.top,210,27);

    displayStringLabel.setBounds(10+insets.left,55 +insets.top,100,30);
    displayStringTextField.setBounds(110+insets.left,55 +insets.top,210,27);

    rowLabel.setBounds(160+insets.left,260 +insets.top,30,30);
    rowTextField.setBounds(200+insets.left,260 +insets.top,30,27);
    colLabel.setBounds(240+insets.left,260 +insets.top,30,30);
    colTextField.setBounds(270+insets.left,260 +insets.top,30,27);
    DNameLabel.setBounds(140+insets.left,100+insets.top,60,30);
    deviceNameTextField.setBounds(170+insets.left,103+insets.top,180,27);
    
    generalTestPanel.setBorder(new TitledBorder("General Test"));
    // testPage lays out each page after the first from its array, and the array order sets each
    // button's place in the two-column grid.
    JTabbedPane testPages = new JTabbedPane();
    testPages.add("General Test", generalTestPanel);
    // 20 buttons make ten rows of 32 pixels, so the last row starts at y = 10+9*32 = 298.
    testPages.add("Properties", testPage(new AbstractButton[] {
      capPowerReportingButton, capVMarqueeButton, characterSetListButton, checkCapBrightnessButton,
      checkCapDescriptorsButton, checkCapICharWaitButton, coDescriptionButton, coVersionButton,
      soDescriptionButton, soVersionButton, deviceDescriptionButton, deviceNameButton,
      nameDeviceButton, stateButton, resultCodeExtendedButton, checkHealthButton,
      testButton, powerNotifyButton, openButton1, closeButton1 }));
    // Twelve entries make six rows. Radio buttons and plain buttons share the grid, so the
    // descriptor group fills rows one and two.
    testPages.add("Descriptors", testPage(new AbstractButton[] {
      selectG1ZeroButton, selectG1OneButton, selectG1TwoButton, setDescriptorButton,
      clearDescriptorButton, allDescriptorsButton, selectGZeroButton, selectGOneButton,
      selectGTwoButton, selectGThreeButton, selectGFiveButton, setBrightnessButton }));
    testPages.add("Windows", testPage(new AbstractButton[] {
      createWindowButton, destroyWindowButton, refreshWindowButton, windowDisplayButton,
      textDisplayButton, sendButton, displayTextAtButton1, clearTextButton1,
      scrollButton, scrollDisplayButton, normalDisplayModeButton, verticalScrollModeButton,
      directIoButton2 }));
    testPages.add("Marquee", testPage(new AbstractButton[] {
      displayBlinkingButton, marqueeDisplayButton, noDelayButton, setIntCharTimeButton,
      clearTextButton2, eventButton, passDataButton, command47Button,
      directIoButton1, recoverButton, clearTextButton3, closeButton2 }));
    cp.add(testPages);

    // Each group keeps only one of its buttons selected. Clicking the selected button again still
    // fires its listener, which just rewrites the same value.
    ButtonGroup descriptorGroup = new ButtonGroup();
    descriptorGroup.add(selectG1ZeroButton);
    descriptorGroup.add(selectG1OneButton);
    descriptorGroup.add(selectG1TwoButton);
    ButtonGroup brightnessGroup = new ButtonGroup();
    brightnessGroup.add(selectGZeroButton);
    brightnessGroup.add(selectGOneButton);
    brightnessGroup.add(selectGTwoButton);
    brightnessGroup.add(selectGThreeButton);
    brightnessGroup.add(selectGFiveButton);

    cp.add(exitButton);
    // Values read and results of the other test pages show here.
    cp.add(returnCodeLabel);
    cp.add(returnCodeTextField);

    // The registry panel sits on the left and the tabs on the right, with the Exit button and the
    // result field in a row below them.
    insets = cp.getInsets();
    JPosRegistryPanel.setBounds(10+insets.left,10 +insets.top,380,450);
    testPages.setBounds(400+insets.left,10 +insets.top,380,465 );

    exitButton.setBounds(340+insets.left,480 +insets.top,120,30);
    returnCodeLabel.setBounds(480+insets.left,480 +insets.top,90,30);
    returnCodeTextField.setBounds(570+insets.left,480 +insets.top,210,27);

    // Closing the window goes through exit(), so the whole process ends rather than the frame only
    // being hidden.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        exit();
      }
    });

    JPosRegistryComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

	// -1 when the name was typed instead of picked from the list.
	idx1 = ((JComboBox)e.getSource()).getSelectedIndex();

	// Reads the editor's current item, which holds typed text as well as an item picked from the
	// list.
	MY_LOGICAL_NAME = (String)((JComboBox)e.getSource()).getEditor().getItem();


                }});



    JPosRegistryCOMBOX.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Set to -1 for a typed port, which sends both save methods to their portText branch. For
        // example, a typed /dev/ttyS6 is saved as it is.
        idx2 = ((JComboBox) e.getSource()).getSelectedIndex();
        portText = (String) ((JComboBox) e.getSource()).getSelectedItem();

      }});

    saveButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		save();
	}});

    openButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		open();
	}});

    claimButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		claim();
	}});

    enableDeviceButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		enableDevice();
	}});

   displayTextButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		displayText();
	}});

   displayTextAtButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		displayTextAt();
	}});

   clearTextButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		clearText();
	}});

   releaseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		release();
	}});

   closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		close();
	}});

   directIOButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		directIO();
	}});

    exitButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        exit();
      }});

    // Each test page button gets its own small listener that calls one frame method. Several
    // buttons share a method; for example, three Clear Text buttons all call clearText().
    capPowerReportingButton.addActionListener(new CapPowerReportingListener(this));
    capVMarqueeButton.addActionListener(new CapVMarqueeListener(this));
    characterSetListButton.addActionListener(new CharacterSetListListener(this));
    checkCapBrightnessButton.addActionListener(new CheckCapBrightnessListener(this));
    checkCapDescriptorsButton.addActionListener(new CheckCapDescriptorsListener(this));
    checkCapICharWaitButton.addActionListener(new CheckCapICharWaitListener(this));
    coDescriptionButton.addActionListener(new CoDescriptionListener(this));
    coVersionButton.addActionListener(new CoVersionListener(this));
    soDescriptionButton.addActionListener(new SoDescriptionListener(this));
    soVersionButton.addActionListener(new SoVersionListener(this));
    deviceDescriptionButton.addActionListener(new DeviceDescriptionListener(this));
    deviceNameButton.addActionListener(new DeviceNameListener(this));
    nameDeviceButton.addActionListener(new NameDeviceListener(this));
    stateButton.addActionListener(new StateListener(this));
    resultCodeExtendedButton.addActionListener(new ResultCodeExtendedListener(this));
    checkHealthButton.addActionListener(new CheckHealthListener(this));
    // Test and Check Health both end in the private checkHealth(int), with the external and
    // internal levels.
    testButton.addActionListener(new TestListener(this));
    powerNotifyButton.addActionListener(new PowerNotifyListener(this));
    openButton1.addActionListener(new OpenListener(this));
    closeButton1.addActionListener(new CloseListener(this));
    selectG1ZeroButton.addActionListener(new SelectG1ZeroListener(this));
    selectG1OneButton.addActionListener(new SelectG1OneListener(this));
    selectG1TwoButton.addActionListener(new SelectG1TwoListener(this));
    setDescriptorButton.addActionListener(new SetDescriptorListener(this));
    clearDescriptorButton.addActionListener(new ClearDescriptorListener(this));
    allDescriptorsButton.addActionListener(new AllDescriptorsListener(this));
    selectGZeroButton.addActionListener(new SelectGZeroListener(this));
    selectGOneButton.addActionListener(new SelectGOneListener(this));
    selectGTwoButton.addActionListener(new SelectGTwoListener(this));
    selectGThreeButton.addActionListener(new SelectGThreeListener(this));
    selectGFiveButton.addActionListener(new SelectGFiveListener(this));
    setBrightnessButton.addActionListener(new SetBrightnessListener(this));
    createWindowButton.addActionListener(new CreateWindowListener(this));
    destroyWindowButton.addActionListener(new DestroyWindowListener(this));
    refreshWindowButton.addActionListener(new RefreshWindowListener(this));
    windowDisplayButton.addActionListener(new WindowDisplayListener(this));
    textDisplayButton.addActionListener(new TextDisplayListener(this));
    sendButton.addActionListener(new SendListener(this));
    displayTextAtButton1.addActionListener(new DisplayTextAtListener(this));
    clearTextButton1.addActionListener(new ClearTextListener(this));
    scrollButton.addActionListener(new ScrollListener(this));
    scrollDisplayButton.addActionListener(new ScrollDisplayListener(this));
    normalDisplayModeButton.addActionListener(new NormalDisplayModeListener(this));
    verticalScrollModeButton.addActionListener(new VerticalScrollModeListener(this));
    directIoButton2.addActionListener(new DirectIoListener(this));
    displayBlinkingButton.addActionListener(new DisplayBlinkingListener(this));
    marqueeDisplayButton.addActionListener(new MarqueeDisplayListener(this));
    noDelayButton.addActionListener(new NoDelayListener(this));
    setIntCharTimeButton.addActionListener(new SetIntCharTimeListener(this));
    clearTextButton2.addActionListener(new ClearTextListener(this));
    eventButton.addActionListener(new EventListener(this));
    passDataButton.addActionListener(new PassDataListener(this));
    command47Button.addActionListener(new Command47Listener(this));
    directIoButton1.addActionListener(new DirectIoListener(this));
    recoverButton.addActionListener(new RecoverListener(this));
    clearTextButton3.addActionListener(new ClearTextListener(this));
    closeButton2.addActionListener(new CloseListener(this));

    pack();
    centerFrame();

	// Defaults for the General Test fields: a display string, plus row 1 and column 2 for Display
	// Text At.
	displayStringTextField.setText("PD JPOS Test");
	rowTextField.setText("1");
    colTextField.setText("2");

	// Startup reads the entry saved under the fixed name. Without that entry (a first start) the
	// name and port keep their defaults, com.garmelio.LCPD and COM1.
	MY_LOGICAL_NAME = getLogicalName("com.garmelio.LCPD");
	deviceNameTextField.setText(MY_LOGICAL_NAME);
	// Adding the saved name and removing the built-in first item leaves the list with only the
	// saved name.
	JPosRegistryComboBox.addItem(MY_LOGICAL_NAME);
	JPosRegistryComboBox.removeItemAt(0);
	// Selecting fires the name list's listener, so idx1 becomes 0.
	JPosRegistryComboBox.setSelectedIndex(0);

	// Selecting fires the port list's listener, so idx2 and portText match the saved entry before
	// any Save. A saved port not in the list is selected as typed text, so idx2 becomes -1.
	JPosRegistryCOMBOX.setSelectedItem(   getPortName("com.garmelio.LCPD"));

}



  private void createJposEntry(int deviceIndex, int portIndex) {

		JposEntry entry = new SimpleEntry();

		entry.addProperty("logicalName", MY_LOGICAL_NAME);
		entry.addProperty("serviceInstanceFactoryClass", "com.garmelio.jpos.LCJposServiceInstanceFactory");
		entry.addProperty("serviceClass", "com.garmelio.jpos.LCLineDisplayService");
		entry.addProperty("vendorName", "Example Devices, Inc.");
		entry.addProperty("vendorURL", "http://www.devices.example");
		entry.addProperty("deviceCategory", "LineDisplay");
		entry.addProperty("jposVersion", "1.7");
		entry.addProperty("productName", "Example Devices LineDisplay JavaPOS Service");
		entry.addProperty("productDescription", "Example Devices LineDisplay JavaPOS Service ");
		entry.addProperty("productURL", "http://www.devices.example");



		// The indices follow the port list: 0-3 COM, 4-5 LPT, 6-8 Windows USB paths, 9-11 Linux
		// USB paths, 12-17 /dev/ttyS0-5, 18-19 /dev/lp0-1. For example, portIndex 13 stores
		// /dev/ttyS1. An index outside these, other than -1, adds no portName.
		if(portIndex == 0) {
			entry.addProperty("portName", "COM1");
		} else if(portIndex == 1) {
			entry.addProperty("portName", "COM2");

		} else if(portIndex == 2) {
			entry.addProperty("portName", "COM3");

		} else if(portIndex == 3) {
			entry.addProperty("portName", "COM4");

		} else if(portIndex == 4) {
			entry.addProperty("portName", "LPT1");

		} else if(portIndex == 5) {
			entry.addProperty("portName", "LPT2");
		}
		
		else if(portIndex == 6) {

		// All USB items share the portName USB. The usbName property tells them apart, and
		// getPortName reads it back to find the label.
		entry.addProperty("portName", "USB");
		entry.addProperty("usbName", "\\\\.\\lcpd3\\");
		}

		else if(portIndex == 7) {
		entry.addProperty("portName", "USB");
		entry.addProperty("usbName", "\\\\.\\lcpd6\\");

		}

		else if(portIndex == 8) {
		entry.addProperty("portName", "USB");
		entry.addProperty("usbName", "\\\\.\\lcld9\\");
		}

		else if(portIndex == 9) {
		entry.addProperty("portName", "USB");
		entry.addProperty("usbName", "/dev/usb/lcpd3");

		}
		else if(portIndex == 10) {
		entry.addProperty("portName", "USB");
		entry.addProperty("usbName", "/dev/usb/lcpd6");

		}


		else if(portIndex == 11) {
		entry.addProperty("portName", "USB");
		// Item 11, labelled Linux USB LD9, stores this path, and getPortName maps it back to that
		// label.
		entry.addProperty("usbName", "/dev/usb/lcpd");

		}


		else if(portIndex == 12) {
			entry.addProperty("portName", "/dev/ttyS0");

		}
		else if(portIndex == 13) {
			entry.addProperty("portName", "/dev/ttyS1");

		}
		else if(portIndex == 14) {
			entry.addProperty("portName", "/dev/ttyS2");

		}
		else if(portIndex == 15) {
			entry.addProperty("portName", "/dev/ttyS3");

		}
		else if(portIndex == 16) {
			entry.addProperty("portName", "/dev/ttyS4");

		}
		else if(portIndex == 17) {
			entry.addProperty("portName", "/dev/ttyS5");

		}
		else if(portIndex == 18) {
			entry.addProperty("portName", "/dev/lp0");

		}
		else if(portIndex == 19) {
			entry.addProperty("portName", "/dev/lp1");

		}
		else if(portIndex == -1) {
			entry.addProperty("portName", portText);
		}



		// A save failure is printed to standard output and shown in a dialog.
		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		// The entry joins the registry in memory first, and save() then writes the whole registry.
		// A failed save does not remove the entry, so it still serves this run.
		registry.addJposEntry(entry);
		try {
		registry.save();
		} catch(Exception e) { System.out.println("Error when save entrys");
		JOptionPane.showMessageDialog(this, "Error when save entrys\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

  }

  /**
   * Stores the extended code before the dialog, so resultCodeExtended() can show it afterwards.
   * The dialog is modal, so the event thread waits until it is dismissed.
   */
  private void handleJposException(JposException je) {
    resultCodeExtended = je.getErrorCodeExtended();
    JOptionPane.showMessageDialog(this, "JposException with message = " + je.getMessage() + 
      " and errorCode = " + je.getErrorCode(), "JposException occurred", JOptionPane.ERROR_MESSAGE);
  }

	  /**
	   * Builds the same entry as createJposEntry, but always under the fixed name
	   * com.garmelio.LCPD, with the chosen name kept in myLogicName. This is the entry
	   * getLogicalName reads at the next start.
	   */
	  private void saveLogicalName(int deviceIndex, int portIndex) {

		JposEntry entry = new SimpleEntry();

		entry.addProperty("logicalName", "com.garmelio.LCPD");
		entry.addProperty("serviceInstanceFactoryClass", "com.garmelio.jpos.LCJposServiceInstanceFactory");
		entry.addProperty("serviceClass", "com.garmelio.jpos.LCLineDisplayService");
		entry.addProperty("vendorName", "Example Devices, Inc.");
		entry.addProperty("vendorURL", "http://www.devices.example");
		entry.addProperty("deviceCategory", "LineDisplay");
		entry.addProperty("jposVersion", "1.7");
		entry.addProperty("productName", "Example Devices LineDisplay JavaPOS Service");
		entry.addProperty("productDescription", "Example Devices LineDisplay JavaPOS Service ");
		entry.addProperty("productURL", "http://www.devices.example");
		entry.addProperty("myLogicName",MY_LOGICAL_NAME);


		if(portIndex == 0) {
			entry.addProperty("portName", "COM1");
		} else if(portIndex == 1) {
			entry.addProperty("portName", "COM2");

		} else if(portIndex == 2) {
			entry.addProperty("portName", "COM3");

		} else if(portIndex == 3) {
			entry.addProperty("portName", "COM4");

		} else if(portIndex == 4) {
			entry.addProperty("portName", "LPT1");

		} else if(portIndex == 5) {
			entry.addProperty("portName", "LPT2");
		}

		else if(portIndex == 6) {
		entry.addProperty("portName", "USB");


		entry.addProperty("usbName", "\\\\.\\lcpd3\\");


		}


		else if(portIndex == 7) {
		entry.addProperty("portName", "USB");
		entry.addProperty("usbName", "\\\\.\\lcpd6\\");

		}


		else if(portIndex == 8) {
		entry.addProperty("portName", "USB");
		entry.addProperty("usbName", "\\\\.\\lcld9\\");

		}

		else if(portIndex == 9) {
		entry.addProperty("portName", "USB");
		entry.addProperty("usbName", "/dev/usb/lcpd3");

		}



		else if(portIndex == 10) {
		entry.addProperty("portName", "USB");
		entry.addProperty("usbName", "/dev/usb/lcpd6");

		}


		else if(portIndex == 11) {
				entry.addProperty("portName", "USB");
				entry.addProperty("usbName", "/dev/usb/lcpd");
			}

		else if(portIndex == 12) {
			entry.addProperty("portName", "/dev/ttyS0");

   	     }
		else if(portIndex == 13) {
			entry.addProperty("portName", "/dev/ttyS1");

    	 }
		else if(portIndex == 14) {
			entry.addProperty("portName", "/dev/ttyS2");

         	}
		else if(portIndex == 15) {
			entry.addProperty("portName", "/dev/ttyS3");

		}
		else if(portIndex == 16) {
				entry.addProperty("portName", "/dev/ttyS4");

		}
		else if(portIndex == 17) {
				entry.addProperty("portName", "/dev/ttyS5");

		}
		else if(portIndex == 18) {
				entry.addProperty("portName", "/dev/lp0");

			}
		else if(portIndex == 19) {
				entry.addProperty("portName", "/dev/lp1");

			}
		else if(portIndex == -1) {
				entry.addProperty("portName", portText);
			}

		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		registry.addJposEntry(entry);
		try {
		registry.save();
		}
		catch(Exception e) { System.out.println("Error when save entrys");
		JOptionPane.showMessageDialog(this, "Error when save entrys\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

	  }


  private void centerFrame() {

    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension screenSize = tk.getScreenSize();

  }

  /**
   * Ends the JVM with status 0, which also ends Swing's event thread.
   */
  void exit() {
    System.exit(0);
  }

  /**
   * First lifecycle step. It opens whatever logical name the DN field holds, and that name needs
   * an entry in the registry.
   */
  void open() {

    try {
      ld.open(deviceNameTextField.getText());
      // Only the state text changes; Claim and Enable are still needed before output works.
      deviceStateTextField.setText("Not Claimed. Not Enabled");
    }
    catch(JposException je) {
      handleJposException(je);
    }

  }

  /**
   * Second step. It needs an open device, and it waits up to the timeout to get exclusive access.
   */
  void claim() {

    try {
      ld.claim(1000); // timeout=1000 ms.
      deviceStateTextField.setText("Claimed. Not Enabled");
    }
    catch(JposException je) {
      handleJposException(je);
    }

  }

  /**
   * Third step. JavaPOS output methods such as displayText fail until the device is enabled.
   */
  void enableDevice() {

    try {
      ld.setDeviceEnabled(true);
      deviceStateTextField.setText("Ready to use device");
    }
    catch(JposException je) {
      handleJposException(je);
    }

  }

  /**
   * Clears first, so the string starts at the top left of the window instead of after earlier
   * text.
   */
  void displayText() {

    try {
      ld.clearText();
      ld.displayText(displayStringTextField.getText(), LineDisplayConst.DISP_DT_NORMAL);
      deviceStateTextField.setText("Display string");
    }
    catch(JposException je) {
                         handleJposException(je);
    }

  }

  void displayTextAt() {

    try {
      // Clearing runs before the fields are parsed, so bad row or column text still leaves the
      // display blank.
      ld.clearText();
      // Row and column must be integer text, with defaults of 1 and 2. Any other text throws
      // NumberFormatException, which the second catch shows in a dialog.
      Integer numRow = new Integer(rowTextField.getText());
      Integer numCol = new Integer(colTextField.getText());
      // JavaPOS counts rows and columns from zero, so the defaults 1 and 2 put the string on the
      // second row, third column.
      ld.displayTextAt(numRow.intValue(), numCol.intValue(), displayStringTextField.getText(), LineDisplayConst.DISP_DT_NORMAL);
      deviceStateTextField.setText("Display string at specified position");

    }
    catch(JposException je) {
      handleJposException(je);
    }
    catch(NumberFormatException ne) {
      JOptionPane.showMessageDialog(this, "Row and Col must be numbers: " + ne.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }

  }

  void clearText() {

    try {
      ld.clearText();
      deviceStateTextField.setText("Clear text");
    }
    catch(JposException ex) {
      handleJposException(ex);
    }

  }

  /**
   * Gives up the claim. JavaPOS also disables an enabled device here, so Claim and Enable must run
   * again before output.
   */
  void release() {

    try {
      ld.release();
      deviceStateTextField.setText("Device released");
    }
    catch(JposException je) {
      handleJposException(je);
    }

  }

  /**
   * JavaPOS close also releases and disables the device if needed. After it, Open must come first
   * again.
   */
  void close() {

    try {
      ld.close();
      deviceStateTextField.setText("Device closed");
    }
    catch(JposException je) {
      handleJposException(je);
    }

  }

  /**
   * Sends command 0 with a one-slot data array and the fixed string abcd; the value returned in
   * pData is not read.
   */
  void directIO() {

	    int pData[] = new int[1];

	    try {
	      ld.directIO( 0x0000,pData,"abcd");

	      deviceStateTextField.setText("DirectIO");
	    }
	    catch(JposException je) {
	      handleJposException(je);
	    }

	  }


  /**
   * Lays out one test page: its buttons in two columns.
   */
  private JPanel testPage(AbstractButton[] buttons) {
    JPanel page = new JPanel(null);
    Insets insets = page.getInsets();
    for (int i = 0; i < buttons.length; i++) {
      page.add(buttons[i]);
      // Even indices go in the left column (x 10) and odd ones in the right (x 190), and each pair
      // takes one row. Example: i = 5 lands at x 190, y = 10+2*32 = 74; each button is 170 by 28.
      buttons[i].setBounds(10+(i%2)*180+insets.left,10+(i/2)*32+insets.top,170,28);
    }
    return page;
  }

  /**
   * Sends one device command (ESC 04 05 cmd) through directIO 0, which passes the string on as is.
   */
  private void deviceCommand(byte cmd, String done) {
    try {
      // The string is built from the three prefix constants followed by cmd, each cast to one
      // char.
      ld.directIO(0, new int[1], new String(new char[] {(char)LCLineDisplayConst.LCLD_C0,
        (char)LCLineDisplayConst.LCLD_C1, (char)LCLineDisplayConst.LCLD_C2, (char)cmd}));
      // Written only when directIO returns without an exception; otherwise the dialog from
      // handleJposException appears.
      returnCodeTextField.setText(done);
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  /**
   * The capability getters below each read one property of the open device and show it with its
   * name. On a closed device they throw, and the exception dialog appears.
   */
  void capPowerReporting() {
    try {
      // The value is an int, one of the JavaPOS power-reporting levels: none, standard or
      // advanced.
      returnCodeTextField.setText("CapPowerReporting: " + ld.getCapPowerReporting());
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  void capVMarquee() {
    try {
      returnCodeTextField.setText("CapVMarquee: " + ld.getCapVMarquee());
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  void characterSetList() {
    try {
      // JavaPOS gives this list as one comma-separated string of character set numbers.
      returnCodeTextField.setText("CharacterSetList: " + ld.getCharacterSetList());
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  void checkCapBrightness() {
    try {
      returnCodeTextField.setText("CapBrightness: " + ld.getCapBrightness());
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  void checkCapDescriptors() {
    try {
      // A boolean; the number of descriptors comes from getDeviceDescriptors, which allDescriptors
      // uses.
      returnCodeTextField.setText("CapDescriptors: " + ld.getCapDescriptors());
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  void checkCapICharWait() {
    try {
      returnCodeTextField.setText("CapICharWait: " + ld.getCapICharWait());
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  /**
   * No try is needed here: the control's description and version do not throw JposException, so
   * they can be read even before open.
   */
  void CoDescription() {
    returnCodeTextField.setText("DeviceControlDescription: " + ld.getDeviceControlDescription());
  }

  void COVersion() {
    returnCodeTextField.setText("DeviceControlVersion: " + ld.getDeviceControlVersion());
  }

  /**
   * The service's description and version need an open device, so these methods catch
   * JposException.
   */
  void SODescription() {
    try {
      returnCodeTextField.setText("DeviceServiceDescription: " + ld.getDeviceServiceDescription());
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  void SOVersion() {
    try {
      returnCodeTextField.setText("DeviceServiceVersion: " + ld.getDeviceServiceVersion());
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  void deviceDescription() {
    try {
      returnCodeTextField.setText("PhysicalDeviceDescription: " + ld.getPhysicalDeviceDescription());
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  void deviceName() {
    try {
      returnCodeTextField.setText("PhysicalDeviceName: " + ld.getPhysicalDeviceName());
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  /**
   * getState does not throw. It returns the JposConst state number, closed, idle, busy or error,
   * even before open.
   */
  void state() {
    returnCodeTextField.setText("State: " + ld.getState());
  }

  /**
   * JavaPOS carries the extended result on the exception: this shows the one of the last
   * JposException, or 0 if there has been none.
   */
  void resultCodeExtended() {
    returnCodeTextField.setText("ResultCodeExtended: " + resultCodeExtended);
  }

  /**
   * Shows the product name that the registry holds for the DN field's device.
   */
  void nameDevice() {
    // Looks the DN name up in the registry instead of asking the device, so it works without Open.
    JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(deviceNameTextField.getText());
    returnCodeTextField.setText(entry == null ? "No registry entry" : (String)entry.getPropertyValue("productName"));
  }

  void powerNitify() {
    try {
      // JavaPOS accepts this only while the device is open and not enabled, and only if it reports
      // power capability. Otherwise, the exception dialog appears.
      ld.setPowerNotify(JposConst.JPOS_PN_ENABLED);
      // Reading the value back shows whether the service took it.
      returnCodeTextField.setText("PowerNotify: " + ld.getPowerNotify());
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  /**
   * Internal level: the device checks itself without changing what the display shows.
   */
  void checkHealth() { checkHealth(JposConst.JPOS_CH_INTERNAL); }

  /**
   * External level, which JavaPOS allows to change what the display shows during the check.
   */
  void test() { checkHealth(JposConst.JPOS_CH_EXTERNAL); }

  private void checkHealth(int level) {
    try {
      ld.checkHealth(level);
      // Shows the service's text for the result of the health check that just ran.
      returnCodeTextField.setText(ld.getCheckHealthText());
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  void setDescriptor() {
    try {
      // Only descriptor 0 is set here; allDescriptors covers the others.
      ld.setDescriptor(0, g1);
      returnCodeTextField.setText("Descriptor 0 set to " + g1);
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  void allDescriptors() {
    try {
      // When the device has no descriptors, count is 0, so the loop is skipped and the text reads
      // "0 descriptors set to" followed by g1.
      int count = ld.getDeviceDescriptors();
      for (int i = 0; i < count; i++)
        ld.setDescriptor(i, g1);
      returnCodeTextField.setText(count + " descriptors set to " + g1);
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  void clearDescriptor() {
    try {
      // Turns every descriptor off in one call, whatever g1 holds.
      ld.clearDescriptors();
      returnCodeTextField.setText("Descriptors cleared");
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  void setBrightness() {
    try {
      // Example: Brightness 60 sets g = 3, so 3*20 = 60 is written. The read-back shows the value
      // the service now holds.
      ld.setDeviceBrightness(g*20);
      returnCodeTextField.setText("DeviceBrightness: " + ld.getDeviceBrightness());
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  /**
   * Adds a window of 6 rows behind the 2x20 viewport, so the view can scroll down its rows.
   */
  void createWindow() {
    try {
      // Arguments: viewport row 0 and column 0, 2 rows high and 20 columns wide, over a window of
      // 6 rows and 20 columns. The new window becomes current, which the text then reports.
      ld.createWindow(0, 0, 2, 20, 6, 20);
      returnCodeTextField.setText("Window " + ld.getCurrentWindow() + " created");
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  /**
   * Destroys the current window, and window 0 becomes current again. JavaPOS does not allow
   * destroying window 0 itself, so that case ends in the exception dialog.
   */
  void destoryWindow() {
    try {
      ld.destroyWindow();
      returnCodeTextField.setText("Window destroyed");
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  void refreshWindow() {
    try {
      // Redraws the stored text of the current window.
      ld.refreshWindow(ld.getCurrentWindow());
      returnCodeTextField.setText("Window " + ld.getCurrentWindow() + " refreshed");
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  void windowDisplay() {
    try {
      // Rows and Columns describe the current window, so after Create Window they should read 6 x
      // 20.
      returnCodeTextField.setText("Window " + ld.getCurrentWindow() + ": " + ld.getRows() + " x " + ld.getColumns());
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  /**
   * Displays the string at the cursor, after what the window already shows.
   */
  void textDisplay() { display("", LineDisplayConst.DISP_DT_NORMAL, "Display text"); }

  /**
   * Displays the string as a line: the cursor goes on to the start of the next row.
   */
  void send() { display("\r\n", LineDisplayConst.DISP_DT_NORMAL, "Line sent"); }

  /**
   * The same as textDisplay, but with the blink attribute.
   */
  void displayBlinking() { display("", LineDisplayConst.DISP_DT_BLINK, "Display blinking"); }

  /**
   * Writes the field text plus end at the cursor with the given attribute, without clearing first.
   * The callers differ only in end, attribute and their status text.
   */
  private void display(String end, int attribute, String done) {
    try {
      ld.displayText(displayStringTextField.getText() + end, attribute);
      returnCodeTextField.setText(done);
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  void scroll() { scroll(LineDisplayConst.DISP_ST_UP, "Scrolled up"); }

  void scrollDisplay() { scroll(LineDisplayConst.DISP_ST_LEFT, "Scrolled left"); }

  private void scroll(int direction, String done) {
    try {
      // Moves the current window's content by one unit: one row for up, one column for left.
      ld.scrollText(direction, 1);
      returnCodeTextField.setText(done);
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  /**
   * Sends the device's display-mode command through deviceCommand; the byte comes from
   * LCLineDisplayConst.
   */
  void normalDisplayMode() { deviceCommand(LCLineDisplayConst.LCLD_SET_DISPLAY, "Normal display mode"); }

  void verticalScrollMode() { deviceCommand(LCLineDisplayConst.LCLD_SET_SCROLL, "Vertical scroll mode"); }

  /**
   * Resets the device and draws the current window on it again.
   */
  void recover() {
    // deviceCommand catches its own exception, so the redraw below runs even when the reset fails.
    deviceCommand(LCLineDisplayConst.LCLD_RESET, "Reset");
    refreshWindow();
  }

  /**
   * Starts the string as a marquee that walks in from the right; a second press stops it.
   */
  void marqueeDisplay() {
    try {
      // DISP_MT_LEFT is the state this method leaves a running marquee in, so finding it means the
      // press should stop the marquee.
      if (ld.getMarqueeType() == LineDisplayConst.DISP_MT_LEFT) {
        ld.setMarqueeType(LineDisplayConst.DISP_MT_NONE);
        returnCodeTextField.setText("Marquee stopped");
        return;
      }
      // INIT comes first: while MarqueeType is DISP_MT_INIT, JavaPOS builds the marquee text from
      // displayText without moving it. Setting a direction afterwards starts the marquee.
      ld.setMarqueeType(LineDisplayConst.DISP_MT_INIT);
      ld.clearText();
      ld.displayText(displayStringTextField.getText(), LineDisplayConst.DISP_DT_NORMAL);
      // The wait between steps, in milliseconds; each step moves the marquee one unit.
      ld.setMarqueeUnitWait(100);
      ld.setMarqueeType(LineDisplayConst.DISP_MT_LEFT);
      returnCodeTextField.setText("Marquee running");
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  /**
   * With a 0 ms wait, the whole string appears at once.
   */
  void noDelay() { setInterCharacterWait(0); }

  /**
   * With a 100 ms wait, the 12-character default string takes roughly 1.2 s to appear.
   */
  void setIntCharTime() { setInterCharacterWait(100); }

  private void setInterCharacterWait(int wait) {
    try {
      ld.setInterCharacterWait(wait);
      returnCodeTextField.setText("InterCharacterWait: " + wait + " ms");
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  /**
   * Shows each DirectIO event the device sends from now on.
   */
  void event() {
    // Each press adds one more listener to ld. The text shows each event's number and the object
    // it carries.
    ld.addDirectIOListener(new DirectIOListener() {
      public void directIOOccurred(DirectIOEvent e) {
        deviceStateTextField.setText("DirectIO event " + e.getEventNumber() + ": " + e.getObject());
      }});
    returnCodeTextField.setText("DirectIO events shown");
  }

  /**
   * Passes the string to the device as it is, through directIO 0.
   */
  void passData() {
    try {
      // directIO needs the one-slot int array, but its returned value is not read here.
      ld.directIO(0, new int[1], displayStringTextField.getText());
      returnCodeTextField.setText("Data passed");
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  /**
   * DirectIO command 47, which the service does not offer: it answers with an error.
   */
  void command47() {
    try {
      ld.directIO(47, new int[1], displayStringTextField.getText());
      // This status text appears only if the service accepts the command.
      returnCodeTextField.setText("Command 47 done");
    }
    catch(JposException je) {
      handleJposException(je);
    }
  }

  
  void save() {

     // The fixed-name entry is written first, then the entry under the chosen name. Each one calls
     // registry.save() on its own, so each can show its own error dialog.
     saveLogicalName(idx1,idx2);

     createJposEntry(idx1,idx2);

  }


  /**
   * Reverses the save mapping. USB paths, /dev/lp* and /dev/ttyS0-5 become their list labels, other
   * ports such as COM1 or /dev/ttyS6 come back unchanged, and a USB entry with an unknown usbName
   * returns "USB". Without an entry it returns the first item, COM1.
   */
  private String getPortName(String pPath) {

	JposEntry JposE = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(pPath);

	if( JposE==null )
	{
		return "COM1";//default
	}

	String tn = (String)JposE.getPropertyValue("portName");

    // Example: portName USB with usbName /dev/usb/lcpd6 returns "Linux USB      PD6", the exact
    // label of item 10.
    if( tn.compareTo("USB")==0 )
    {


    	String usbName = (String)JposE.getPropertyValue("usbName");


               if( usbName.compareTo("\\\\.\\lcpd3\\")==0 )
               {
                    return "USB      PD3";
               }
               if( usbName.compareTo("\\\\.\\lcpd6\\")==0 )
               {
                    return "USB      PD6";
               }

               if( usbName.compareTo("\\\\.\\lcld9\\")==0 )
               {
                    return "USB      LD9";
               }

               if( usbName.compareTo("/dev/usb/lcpd3")==0 )
               {
                    return "Linux USB      PD3";
               }
               if( usbName.compareTo("/dev/usb/lcpd6")==0 )
               {
                    return "Linux USB      PD6";
               }
               if( usbName.compareTo("/dev/usb/lcpd")==0 )
               {
                    return "Linux USB      LD9";
               }

     }

               if( tn.compareTo("/dev/lp0")==0 )
               {
                    return "Linux  LPT0";
               }
               if( tn.compareTo("/dev/lp1")==0 )
               {
                    return "Linux  LPT1";
               }
               // Example: /dev/ttyS3 becomes "Linux /dev/ttyS3", while /dev/ttyS6 fails the [0-5]
               // class and comes back unchanged.
               if( tn.matches("/dev/ttyS[0-5]") )
               {
                    return "Linux " + tn;
               }

     return tn;
 
}

   /**
    * Returns the myLogicName saved by saveLogicalName, or the fixed default when there is no entry
    * or it lacks the name.
    */
   private String getLogicalName(String pPath)
    {
    
 	JposEntry JposE = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(pPath);

 	// The conditional avoids calling getPropertyValue on a missing entry, so both a missing entry
 	// and a missing name lead to the default.
 	String tComName = JposE==null ? null : (String)JposE.getPropertyValue("myLogicName");
 	

 	if( tComName==null )
 	{
 		return "com.garmelio.LCPD";//default
 	}

      return tComName;

    }

}
