/*
 * Provides a Swing window that writes JavaPOS registry entries for a line display and then drives
 * that display through a JavaPOS LineDisplay control. The left panel picks a logical name, a port
 * and a display type. Its Save button stores two entries: one under a fixed name that records the
 * chosen name, and one under the chosen name itself. At startup the constructor reads the
 * fixed-name entry back to fill the combos and the DN field. The right panel's buttons each call
 * one method on a shared LineDisplay, which needs the JavaPOS order open, claim, enable before
 * text can be shown; every JposException is reported in a dialog.
 */
package com.garmelio.lcpd;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jpos.JposException;
import jpos.LineDisplay;
import jpos.LineDisplayConst;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceLoader;
import jpos.loader.JposServiceManager;

/**
 * All work happens in listener callbacks on the Swing event thread. The fields serve both as
 * widgets and as state shared between the listeners and save().
 */
class TestAppFrame extends JFrame
{
    /**
     * Shared by every test button, so its open, claimed and enabled state carries over from one
     * button press to the next until close() is called.
     */
    private LineDisplay ld = new LineDisplay();

    /**
     * Labels shown in the port combo. Index i here pairs with index i of m_arSavePorts; both
     * arrays hold 30 entries, and getPortName and the save methods rely on that pairing.
     */
    String[] m_arDisplayPorts = {"COM1","COM2","COM3", "COM4", "COM5", "COM6", "COM7","COM8",
"COM9","COM10","LPT1","LPT2","USB LD1000","USB PD3","USB PD6","USB LD9", "Linux USB PD",
"Linux /dev/ttyS0","Linux /dev/ttyS1","Linux /dev/ttyS2","Linux /dev/ttyS3","Linux /dev/ttyS4","Linux /dev/ttyS5","Linux /dev/ttyS6",
"Linux /dev/ttyS7","Linux /dev/ttyS8","Linux /dev/ttyS9","Linux /dev/ttyS10","Linux LPT0", "Linux LPT1"};

    /**
     * Values written to the registry as portName, chosen by the same index as the label. For
     * example, index 17 shows "Linux /dev/ttyS0" and saves "/dev/ttyS0".
     */
    String[] m_arSavePorts = {"COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7",
"COM8", "COM9", "COM10", "LPT1", "LPT2", "\\\\.\\lcld1\\", "\\\\.\\lcpd3\\", "\\\\.\\lcpd6\\", "\\\\.\\lcpd9\\", "/dev/usb/lcpd",
"/dev/ttyS0","/dev/ttyS1","/dev/ttyS2","/dev/ttyS3","/dev/ttyS4","/dev/ttyS5","/dev/ttyS6","/dev/ttyS7","/dev/ttyS8","/dev/ttyS9","/dev/ttyS10"
, "/dev/lp0", "/dev/lp1"};

    
    JLabel deviceNameLabel = new JLabel("Device  name:");
    JLabel portNameLabel = new JLabel("Port  name:");
    JLabel pdTypeLabel = new JLabel("PD Type:");
    JLabel deviceStateLabel = new JLabel("Device  State:");
    JLabel displayStringLabel = new JLabel("Display String:");
    JLabel rowLabel = new JLabel("Row:");
    JLabel colLabel = new JLabel("Col:");
    JLabel returnCodeLabel = new JLabel("Return Code:");
    JLabel DNameLabel = new JLabel("DN:");

    /**
     * Box 1 holds the logical name, box 2 the port and box 3 the display type, in that order. All
     * three are editable.
     */
    JComboBox jcomboBox1 = new JComboBox();
    JComboBox jcomboBox2 = new JComboBox();
    JComboBox jcomboBox3 = new JComboBox();
    
    private JTextField deviceStateTextField = new JTextField(20);
    private JTextField displayStringTextField = new JTextField(20);
    private JTextField rowTextField = new JTextField(10);
    private JTextField colTextField = new JTextField(10);
    private JTextField returnCodeTextField = new JTextField(20);
    private JTextField deviceNameTextField = new JTextField(20);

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

    /**
     * Starts as the default name, is replaced in the constructor by the name read from the
     * registry, and is updated whenever box 1 fires. Both save methods read it.
     */
    public String MY_LOGICAL_NAME = "com.garmelio.LCPD";

    /**
     * idx1 and idx2 are set by the listeners on boxes 1 and 2. idx3 is read only when save() runs.
     */
    int idx1 = 0;
    int idx2 = 0;
    int idx3 = 0;

    public TestAppFrame()
    {
        super("Example Vendor Pole Display JPOS Setup");
        Container contentPane = getContentPane();
        // With a null layout, each component is placed by the absolute setBounds calls below.
        contentPane.setLayout(null);

        JPanel ParameterPanel = new JPanel(null);
        
        jcomboBox1.setEditable(true);
        jcomboBox1.addItem("com.garmelio.LCPD");
        jcomboBox2.setEditable(true);
        
        for( int i=0; i<m_arDisplayPorts.length; i++)
        {
            jcomboBox2.addItem( m_arDisplayPorts[i]);
        }
        jcomboBox3.setEditable(true);
        jcomboBox3.addItem("Regular");
        jcomboBox3.addItem("Universal");

        ParameterPanel.add(deviceNameLabel);
        ParameterPanel.add(portNameLabel);
        ParameterPanel.add(pdTypeLabel);
        ParameterPanel.add(jcomboBox1);
        ParameterPanel.add(jcomboBox2);
        ParameterPanel.add(jcomboBox3);
        ParameterPanel.add(saveButton);
       
        // The panel insets are added to every position so that components are offset from the
        // panel edge.
        Insets PrmInsets = ParameterPanel.getInsets();
        deviceNameLabel.setBounds(10 + PrmInsets.left, 60 + PrmInsets.top, 100, 30);
        jcomboBox1.setBounds(100 + PrmInsets.left, 60 + PrmInsets.top, 270, 30);
        portNameLabel.setBounds(10 + PrmInsets.left, 150 + PrmInsets.top, 100, 30);
        jcomboBox2.setBounds(100 + PrmInsets.left, 150 + PrmInsets.top, 270, 30);
        pdTypeLabel.setBounds(10 + PrmInsets.left, 240 + PrmInsets.top, 100, 30);
        jcomboBox3.setBounds(100 + PrmInsets.left, 240 + PrmInsets.top, 270, 30);
        saveButton.setBounds(130 + PrmInsets.left, 320 + PrmInsets.top, 120, 30);
        ParameterPanel.setBorder(new TitledBorder("Entry Registry"));
        contentPane.add(ParameterPanel);

        JPanel TestPanel = new JPanel(null);
        TestPanel.add(openButton);
        TestPanel.add(claimButton);
        TestPanel.add(enableDeviceButton);
        TestPanel.add(displayTextButton);
        TestPanel.add(displayTextAtButton);

        TestPanel.add(clearTextButton);
        TestPanel.add(releaseButton);
        TestPanel.add(closeButton);
        TestPanel.add(directIOButton);

        TestPanel.add(deviceStateLabel);
        TestPanel.add(displayStringLabel);
        TestPanel.add(rowLabel);
        TestPanel.add(colLabel);
        TestPanel.add(DNameLabel);

        TestPanel.add(deviceStateTextField);
        TestPanel.add(displayStringTextField);
        TestPanel.add(rowTextField);
        TestPanel.add(colTextField);
        TestPanel.add(deviceNameTextField);

        Insets TestInsets = TestPanel.getInsets();
        openButton.setBounds(10 + TestInsets.left, 100 + TestInsets.top, 120, 30);
        claimButton.setBounds(10 + TestInsets.left, 140 + TestInsets.top, 120, 30);
        enableDeviceButton.setBounds(10 + TestInsets.left, 180 + TestInsets.top, 120, 30);
        displayTextButton.setBounds(10 + TestInsets.left, 220 + TestInsets.top, 120, 30);
        displayTextAtButton.setBounds(10 + TestInsets.left, 260 + TestInsets.top, 120, 30);
        clearTextButton.setBounds(10 + TestInsets.left, 300 + TestInsets.top, 120, 30);
        releaseButton.setBounds(10 + TestInsets.left, 340 + TestInsets.top, 120, 30);
        closeButton.setBounds(10 + TestInsets.left, 380 + TestInsets.top, 120, 30);
        directIOButton.setBounds(180 + TestInsets.left, 220 + TestInsets.top, 120, 30);

        deviceStateLabel.setBounds(10 + TestInsets.left, 20 + TestInsets.top, 100, 30);
        deviceStateTextField.setBounds(110 + TestInsets.left, 20 + TestInsets.top, 210, 27);
        displayStringLabel.setBounds(10 + TestInsets.left, 55 + TestInsets.top, 100, 30);
        displayStringTextField.setBounds(110 + TestInsets.left, 55 + TestInsets.top, 210, 27);

        rowLabel.setBounds(160 + TestInsets.left, 260 + TestInsets.top, 30, 30);
        rowTextField.setBounds(200 + TestInsets.left, 260 + TestInsets.top, 30, 27);
        colLabel.setBounds(240 + TestInsets.left, 260 + TestInsets.top, 30, 30);
        colTextField.setBounds(270 + TestInsets.left, 260 + TestInsets.top, 30, 27);

        DNameLabel.setBounds(140 + TestInsets.left, 100 + TestInsets.top, 60, 30);
        deviceNameTextField.setBounds(170 + TestInsets.left, 103 + TestInsets.top, 180, 27);

        TestPanel.setBorder(new TitledBorder("General Test"));
        contentPane.add(TestPanel);

        contentPane.add(exitButton);

        Insets insets = contentPane.getInsets();
        ParameterPanel.setBounds(10 + insets.left, 10 + insets.top, 380, 450);
        TestPanel.setBounds(400 + insets.left, 10 + insets.top, 380, 450);
        exitButton.setBounds(340 + insets.left, 480 + insets.top, 120, 30);

        // Closing the window takes the same path as the Exit button.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                exit();
            }
        });

        jcomboBox1.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    idx1 = ((JComboBox) e.getSource()).getSelectedIndex();
                    // Reads the editor's text rather than the selected list item, so a name typed
                    // into the box is used as well as one picked from the list.
                    MY_LOGICAL_NAME = (String)((JComboBox) e.getSource()).getEditor().getItem();
                }
            }
        );

        // Only a listed port gives a usable index into m_arSavePorts. Text typed into the editable
        // combo gives -1, and Save then stores the typed text as the port name.
        jcomboBox2.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    idx2 = ((JComboBox) e.getSource()).getSelectedIndex();
                }
            }
        );

        // Save is the only action that writes to the registry. The buttons below only operate the
        // device.
        saveButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    save();
                }
            } 
        );

        // Each test button calls one method on ld. The state field is updated only when that call
        // returns without a JposException.
        openButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    open();
                }
            } 
        );
        
        claimButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    claim();
                }
            } 
        );

        enableDeviceButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    enableDevice();
                }
            } 
        );

        displayTextButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    displayText();
                }
            } 
        );

        displayTextAtButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    displayTextAt();
                }
            } 
        );

        clearTextButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    clearText();
                }
            } 
        );

        releaseButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    release();
                }
            } 
        );


        closeButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    close();
                }
            } 
        );

        directIOButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                directIO();
                }
            } 
        );

        exitButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    exit();
                }
            }
        );

        pack();
        centerFrame();
        // Default inputs; the row and column values are used only by Display Text At.
        displayStringTextField.setText("PD JPOS Test");
        rowTextField.setText("1");
        colTextField.setText("2");

        // Reads the user's name from the fixed-name entry, falling back to the default when
        // nothing is stored, and shows it in the DN field that open() uses.
        MY_LOGICAL_NAME = getLogicalName("com.garmelio.LCPD");    
        deviceNameTextField.setText(MY_LOGICAL_NAME);

        // Adding before removing leaves the stored name as the only item. For example, with "myLD"
        // stored, the items go from [default, myLD] to [myLD], which is then selected.
        jcomboBox1.addItem(MY_LOGICAL_NAME);
        jcomboBox1.removeItemAt(0);
        jcomboBox1.setSelectedIndex(0);        

        // getPortName converts the stored port back to its label, so the matching list entry is
        // selected. An unlisted port is shown as text in the editable combo.
        jcomboBox2.setSelectedItem(getPortName("com.garmelio.LCPD"));

        // The stored pdtype is used directly as an index: 0 selects "Regular" and 1 selects
        // "Universal".
        jcomboBox3.setSelectedIndex(getPdType("com.garmelio.LCPD"));
    }
    
    /**
     * Registers the entry under the chosen logical name, which is the name open() passes to the
     * service loader. nPortType is an index into m_arSavePorts, 0 to 29, or -1 for a port typed
     * into the port combo, which is saved as typed.
     */
    private void createJposEntry(int m_nDisplayIdx, int nPortType, int nPDType)
    {
        // A new entry is built on each save, so every property is rewritten from the current UI
        // values.
        JposEntry entry = new SimpleEntry();

        // This is the name that must be typed in the DN field for open() to find the entry.
        entry.addProperty("logicalName", MY_LOGICAL_NAME);

        entry.addProperty("serviceInstanceFactoryClass", "com.garmelio.jpos.LCJposServiceInstanceFactory");
        entry.addProperty("serviceClass", "com.garmelio.jpos.lcpd.LCLineDisplayService");
        entry.addProperty("vendorName", "Example Vendor, Inc.");
        entry.addProperty("vendorURL", "http://vendor.example");

        entry.addProperty("deviceCategory", "LineDisplay");
        entry.addProperty("jposVersion", "1.7");
        entry.addProperty("productName", "Example Vendor LineDisplay JavaPOS Service");
        entry.addProperty("productDescription", "Example Vendor LineDisplay JavaPOS Service ");

        entry.addProperty("productURL", "http://vendor.example");
        // For example, idx2 = 2 saves "COM3", and idx2 = -1 saves the combo text as typed.
        entry.addProperty("portName", nPortType < 0 ? (String) jcomboBox2.getSelectedItem() : m_arSavePorts[nPortType]);
        // Stored as an Integer object, because getPdType casts the property back to Integer.
        entry.addProperty("pdtype", new Integer(nPDType));

        JposServiceManager jsl = JposServiceLoader.getManager();
        JposEntryRegistry jr = jsl.getEntryRegistry();
        
        // Adds the entry to the registry in memory. jr.save() below writes it out.
        jr.addJposEntry(entry);

		// A failed save is printed and shown in an error dialog. The entry added to the registry
		// above is not taken back.
		try 
        {
			jr.save();
		} 
        catch (Exception e)
        {
			System.out.println("Error when save entrys");
			JOptionPane.showMessageDialog(this, "Error when save entrys\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}	
            
    }

    private void handleJposException(JposException e) 
    {
        // Includes both the message and the JavaPOS error code, so the error can be identified
        // from the dialog alone.
        String message = "JposException with message = " + e.getMessage() + " and errorCode = " + e.getErrorCode();
        JOptionPane.showMessageDialog(this, message, "JposException occurred", JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * This entry always uses the fixed name "com.garmelio.LCPD", which getLogicalName,
     * getPortName and getPdType read at startup. It carries the user's chosen name in
     * "myLogicName".
     */
    private void saveLogicalName(int m_nDisplayIdx, int nPortType, int nPDType)
    {
        JposEntry entry = new SimpleEntry();
        // This fixed name matches the name the three getters are called with in the constructor.
        // That is how the user's settings are found again at the next start.
        String sLogicalName = "com.garmelio.LCPD";

        entry.addProperty("logicalName", sLogicalName);

        entry.addProperty("serviceInstanceFactoryClass", "com.garmelio.jpos.LCJposServiceInstanceFactory");
        entry.addProperty("serviceClass", "com.garmelio.jpos.lcpd.LCLineDisplayService");
        entry.addProperty("vendorName", "Example Vendor, Inc.");
        entry.addProperty("vendorURL", "http://vendor.example");

        entry.addProperty("deviceCategory", "LineDisplay");
        entry.addProperty("jposVersion", "1.7");
        entry.addProperty("productName", "Example Vendor LineDisplay JavaPOS Service");
        entry.addProperty("productDescription", "Example Vendor LineDisplay JavaPOS Service ");

        entry.addProperty("productURL", "http://vendor.example");
        
        // Read back by getLogicalName. The entry written by createJposEntry does not carry this
        // property.
        entry.addProperty("myLogicName", MY_LOGICAL_NAME);

        entry.addProperty("portName", nPortType < 0 ? (String) jcomboBox2.getSelectedItem() : m_arSavePorts[nPortType]);
        entry.addProperty("pdtype", new Integer(nPDType));

        JposServiceManager jsl = JposServiceLoader.getManager();
        JposEntryRegistry jr = jsl.getEntryRegistry();
 
        jr.addJposEntry(entry);

		try 
        {
			jr.save();
		} 
        catch (Exception e)
        {
			System.out.println("Error when save entrys");
			JOptionPane.showMessageDialog(this, "Error when save entrys\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}	
    }

    /**
     * Queries the screen size; the frame position is left unchanged.
     */
    private void centerFrame() 
    {
        Toolkit toolkit;
        Dimension screenSize;

        toolkit = Toolkit.getDefaultToolkit();
        screenSize = toolkit.getScreenSize();
    }

    /**
     * Exits the java application.
     */
    void exit() 
    {
        // Reached from both the Exit button and the window close event.
        System.exit(0);
    }

    void open()
    {
        try
        {
            // Opens using the DN field text, not MY_LOGICAL_NAME. The text must match the
            // logicalName of a registry entry for the service to be found.
            ld.open(deviceNameTextField.getText());
            deviceStateTextField.setText("Not Claimed. Not Enabled");			
        }
        catch (JposException e)
        {
            handleJposException(e);
        }
    }

    void claim()
    {
        try
        {
            // Waits up to 1000 ms for exclusive access. Under JavaPOS the control must already be
            // open, or this call throws.
            ld.claim(1000);
            deviceStateTextField.setText("Claimed. Not Enabled");
        }
        catch (JposException e)
        {
            handleJposException(e);
        }
    }
    
    void enableDevice()
    {
        try
        {
            // Under JavaPOS the device must be claimed before it can be enabled. Output methods
            // such as clearText and displayText need it enabled.
            ld.setDeviceEnabled(true);
            deviceStateTextField.setText("Ready to use device");
        }
        catch (JposException e) 
        {
            handleJposException(e);
        }
    }

    void displayText()
    {
        try
        {
            // Clearing first removes any earlier output.
            ld.clearText();
            // Shows the text from the Display String field at the current cursor position with
            // normal attributes.
            ld.displayText(displayStringTextField.getText(),LineDisplayConst.DISP_DT_NORMAL);
            deviceStateTextField.setText("Display string");
        }
        catch (JposException e) 
        {
            handleJposException(e);
        }
    }
    
    void displayTextAt()
    {
        try
        {
            // Text that is not an integer throws NumberFormatException, which is shown in an
            // error dialog before the display is cleared.
            Integer rowValue = new Integer(rowTextField.getText());
            Integer colValue = new Integer(colTextField.getText());

            ld.clearText();

            // The Integer values are unboxed to int. The text starts at the given row and column,
            // so the defaults place it at row 1, column 2.
            ld.displayTextAt(rowValue, colValue, displayStringTextField.getText(), LineDisplayConst.DISP_DT_NORMAL);

            deviceStateTextField.setText("Display string at specified position");
        }
        catch (NumberFormatException e) 
        {
            JOptionPane.showMessageDialog(this, "Row and Col must be integers: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        catch (JposException e) 
        {
            handleJposException(e);
        }
    }

    void clearText()
    {
        try
        {
            // Works only on an enabled device. Otherwise the JposException is shown in a dialog.
            ld.clearText();
            deviceStateTextField.setText("Clear text");
        }
        catch (JposException e) 
        {
            handleJposException(e);
        }
    }

    void release()
    {
        try
        {
            // Gives up the claim. The device stays open until close() is called, and Claim can be
            // pressed again before then.
            ld.release();
            deviceStateTextField.setText("Device released");
        }
        catch (JposException e) 
        {
            handleJposException(e);
        }
    }

    void close()
    {
        try
        {
            // After closing, the open-claim-enable sequence must start again from Open.
            ld.close();
            deviceStateTextField.setText("Device closed");
        }
        catch (JposException e) 
        {
            handleJposException(e);
        }
    }

    void directIO()
    {
        // A one-element array passed as directIO's data parameter, which the service may read or
        // write.
        int nRes[] = new int[1];

        try
        {
            // Sends command 0 with the string "abcd" unchanged as the object argument. nRes is not
            // read afterwards.
            ld.directIO(0,nRes,"abcd");
            deviceStateTextField.setText("DirectIO");
        }
        catch (JposException e) 
        {
            handleJposException(e);
        }
    }

    void save()
    {
        // The type is taken from the combo at save time, while idx1 and idx2 hold whatever the
        // listeners last recorded.
        idx3 = jcomboBox3.getSelectedIndex();
        
        // Writes the fixed-name entry first and the entry under the chosen name second. Each
        // method saves the registry on its own, so a failing save can show two error dialogs.
        saveLogicalName(idx1,idx2,idx3);    
        
        createJposEntry(idx1,idx2,idx3);
    }

    private String getPortName(String logicalName)
    {
        JposServiceManager jsl = JposServiceLoader.getManager();
        JposEntryRegistry jr = jsl.getEntryRegistry();
 
        // Looks up the fixed-name entry written by saveLogicalName. No such entry exists before
        // the first save.
        JposEntry entry = jr.getJposEntry(logicalName);

        if(entry == null)
        {
            // The default "COM1" is the same in both port arrays, so it selects the first list
            // entry directly.
            return "COM1";
        }

        String sPortName = (String)entry.getPropertyValue("portName");

        // Reverse lookup from stored value to label. For example, "/dev/lp0" at index 28 returns
        // "Linux LPT0".
        for( int i=0; i<m_arSavePorts.length; i++)
        {
            if ( sPortName.compareTo(m_arSavePorts[i]) == 0 )
            {   
                return m_arDisplayPorts[i];
            }
        }

        // A port that was typed in rather than chosen is returned as stored.
        return sPortName;
    }

    private int getPdType(String logicalName)
    {
        JposServiceManager jsl = JposServiceLoader.getManager();
        JposEntryRegistry jr = jsl.getEntryRegistry();
 
        JposEntry entry = jr.getJposEntry(logicalName);

        if ( entry == null ) 
        {
            // With no saved entry, the type falls back to index 0, "Regular".
            return 0;
        }
        Integer nPdType = (Integer)entry.getPropertyValue("pdtype");

        if ( nPdType == null ) 
        {
            // An entry without a pdtype property also gives index 0.
            return 0;
        }

        return nPdType.intValue();
    }

    private String getLogicalName(String logicalName)
    {
        JposServiceManager jsl = JposServiceLoader.getManager();
        JposEntryRegistry jr = jsl.getEntryRegistry();
 
        JposEntry entry = jr.getJposEntry(logicalName);

        if ( entry == null ) 
        {
            // With no saved entry, the default logical name is used.
            return "com.garmelio.LCPD";
        }
        String sLogicName = (String)entry.getPropertyValue("myLogicName");

        if ( sLogicName == null)
        {
            // The entry exists but carries no myLogicName, so the default name is used as well.
            return "com.garmelio.LCPD";
        }

        return sLogicName;
    }
}
