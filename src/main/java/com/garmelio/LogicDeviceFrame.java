/*
 * Shows a setup window where the user picks or types a device and a port, then writes a JavaPOS
 * LineDisplay entry into the registry and opens the tester window. The two combo box listeners
 * copy the current selection into the idx1, idx2 and port fields. OK hides this window, hands
 * those fields to createJposEntry, which builds the entry and saves the registry, and then starts
 * TestAppFrame preset to the same logical name. Cancel or closing the window ends the whole
 * process.
 */
package com.garmelio;

import java.awt.Component;
import java.awt.Container;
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

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceLoader;

class LogicDeviceFrame extends JFrame
{
	public  LogicDeviceFrame()
	{
        super("Please Select COM port or usb port");
        
		Container contentPane  = this.getContentPane();

		// With no layout manager, each component appears only where its setBounds call below
		// places it.
		contentPane.setLayout( null );

		JLabel Device_name  = new JLabel("Device  name:");

		JLabel Port_name = new JLabel("Port  name:");
		 
		JComboBox ComboBox1 = new JComboBox();
		ComboBox1.setEditable(true);
		// The selection in this box only reaches idx1; the entry's logicalName does not come from
		// it.
		ComboBox1.addItem("com.garmelio.LCLD9000");
		
		JComboBox ComboBox2 = new JComboBox();
		ComboBox2.setEditable(true);
		ComboBox2.addItem("COM1");
		ComboBox2.addItem("COM2");
		ComboBox2.addItem("COM3");
		ComboBox2.addItem("COM4");
		ComboBox2.addItem("USB");
		
		contentPane.add(Device_name);
		contentPane.add(Port_name);		

        contentPane.add(ComboBox1);
        contentPane.add(ComboBox2);	

		// The buttons are declared at the end of the class, but field initializers run right after
		// super(...), so they are already built here.
		contentPane.add(saveButton);
		
		contentPane.add(cancelButton);

		Insets insets = contentPane.getInsets();
		
		// Labels sit at x 140 and fields at x 240, 271 wide; the rows are at y 120 and 210. The
		// buttons share y 390, with OK spanning x 240 to 360 and Cancel starting at 390, which
		// leaves a 30-pixel gap.
		Device_name.setBounds(140 + insets.left, 10 + 110 + insets.top, 100, 30);
		
		ComboBox1.setBounds(240 + insets.left, 10 + 110 + insets.top, 270 + 1, 30);

		Port_name.setBounds(140 + insets.left, 100 + 110 + insets.top, 100, 30);

        ComboBox2.setBounds(240 + insets.left, 100 + 110 + insets.top, 270 + 1, 30);

		saveButton.setBounds(240 + insets.left, 290 + 100 + insets.top, 100 + 20, 30);

		cancelButton.setBounds(390 + insets.left, 290 + 100 + insets.top, 100 + 20, 30);

		addWindowListener( new WindowAdapter()
                           {
						    // Closing the window calls exit(), which ends the JVM rather than only
						    // disposing this frame.
						    public void windowClosing( WindowEvent e )
						    {
							 exit();
						    }
			              }
						);

		ComboBox1.addActionListener(new
		ActionListener()
                        {
                            public void actionPerformed(ActionEvent e)
			         {
				    JComboBox b = (JComboBox) e.getSource();
			            // In an editable box, text the user types that matches no item gives index
			            // -1.
			            idx1 = b.getSelectedIndex();					    
				 }
                            }
			        );

        ComboBox2.addActionListener(new
		ActionListener()
                        {
                            public void actionPerformed(ActionEvent e)
			         {
				    JComboBox b = (JComboBox) e.getSource();
			            idx2 = b.getSelectedIndex();					    
			            // For typed text, getSelectedItem returns the text itself, which
			            // createJposEntry writes as the portName when idx2 is -1.
			            port = (String) b.getSelectedItem();
				 }
                            }
			        );		
				
		
		saveButton.addActionListener( new ActionListener()
                                     {
                                     	public void actionPerformed( ActionEvent e )
					    { 
					    save(); 
					    }
					    } );			
		cancelButton.addActionListener( new ActionListener()
                                       {
                                        public void actionPerformed( ActionEvent e )
					   { 
					    exit(); 
					    }
					    } );

		 pack();

		centerFrame();
	}
	


	/**
	 * Only idx_2, and for a typed port (-1) the typed text, affect the entry. All other properties,
	 * including logicalName, are fixed.
	 */
	private static void createJposEntry(int idx_1 , int idx_2, String port)
	{

		JposEntry entry;

		entry = new SimpleEntry();

		entry.addProperty("logicalName", "com.garmelio.LCLD9000");
		entry.addProperty("serviceInstanceFactoryClass", "com.garmelio.jpos.LCJposServiceInstanceFactory");
		entry.addProperty("serviceClass", "com.garmelio.jpos.LCLineDisplayService");
		entry.addProperty("vendorName", "Example Vendor, Inc.");
		entry.addProperty("vendorURL", "http://www.vendor.example");
		entry.addProperty("deviceCategory", "LineDisplay");
		entry.addProperty("jposVersion", "1.7");
		entry.addProperty("productName", "Example Vendor LineDisplay JavaPOS Service");
		entry.addProperty("productDescription", "Example Vendor LineDisplay JavaPOS Service ");
		entry.addProperty("productURL", "http://www.vendor.example");
		// These branches must follow ComboBox2's item order. A typed port (-1) is written as typed.
		if(idx_2 == 0)
		{
		     entry.addProperty("portName", "COM1");
		}
		else if(idx_2 == 1)
		{
		     entry.addProperty("portName", "COM2");
		}
		else if(idx_2 == 2)
		{
		     entry.addProperty("portName", "COM3");
		}
		else if(idx_2 == 3)
		{
		     entry.addProperty("portName", "COM4");
		}
		else if(idx_2 == 4)
		{
		     entry.addProperty("portName", "USB");
		     // Only the USB choice adds a usbName property as well.
		     entry.addProperty("usbName", "\\\\.\\LCPD3\\");
		}
		else if(idx_2 == -1)
		{
		     entry.addProperty("portName", port);
		}

		 
		// The registry comes from the process-wide JposServiceLoader manager, so the new entry
		// joins the entries that manager already holds.
		JposEntryRegistry reg = JposServiceLoader.getManager().getEntryRegistry();
		// The entry is added in memory before saving. A failed save is printed to standard output
		// and shown in a dialog, and the added entry is not removed.
		reg.addJposEntry(entry);

		try
		{
		  reg.save();
		}
		catch(Exception e) {System.out.println("Error when save entrys");
		JOptionPane.showMessageDialog(null, "Error when save entrys\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);}
	}

        private void handleJposException(JposException e)
        {
                // Get the error code and message
                 JOptionPane.showMessageDialog(this,
                                              "JposException with message = " + e.getMessage() + " and errorCode = " + e.getErrorCode(),
                                              "JposException occurred",
                                              JOptionPane.ERROR_MESSAGE);
        }

	private void centerFrame()
	{
		   Toolkit tk = Toolkit.getDefaultToolkit();
		   java.awt.Dimension scr = tk.getScreenSize();
	}

        	      

	void exit()
	{
		System.exit(0);
	}
	
	void save()
	{
		// The setup window is only hidden, not disposed, before the tester opens.
		setVisible(false);
		createJposEntry(idx1, idx2, port);
		// TestAppFrame's text field is set directly through package access.
		TestAppFrame app = new TestAppFrame();
		// The tester opens the device of the entry written here.
		app.deviceNameTextField.setText("com.garmelio.LCLD9000");
		Insets insets = app.getInsets();
		// This fixed size replaces whatever size TestAppFrame chose for itself.
		app.setSize(1024, 768);
		app.setVisible(true);
	}

	public static void main(String[] args)
	{
		LogicDeviceFrame frame = new LogicDeviceFrame();
		// This overrides the size that pack() set in the constructor.
		frame.setSize(800, 600);
		frame.setVisible(true);
	}

	private JButton    saveButton       = new JButton( "OK" );
	private JButton    cancelButton     = new JButton( "Cancel" );
	/**
	 * The defaults match the first item of each box, so pressing OK without touching the boxes
	 * writes COM1.
	 */
	int idx1 = 0, idx2 = 0;
	/** The port box's text, written as the portName when it is typed (idx2 -1). */
	String port = "COM1";
}
