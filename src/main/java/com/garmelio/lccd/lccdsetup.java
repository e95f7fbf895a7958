/*
 * A Swing window that writes a JavaPOS registry entry for a cash drawer and then drives that
 * drawer through the standard device calls. The port the user picks in cmbPort is carried three
 * ways: the combo index is restored from the saved entry, the leading number of the item text
 * becomes a PORT_ constant, and createJposEntry turns that constant into the stored portName.
 * Setup must save the entry before Open can find the logical name. Under the JavaPOS device model
 * the buttons are then meant to run in order: Open, Claim, enable via the check box, then Open
 * Drawer or Check Health, and finally Release and Close. Every button handler shares the single
 * CashDrawer field and reports into the status and result fields.
 */
package com.garmelio.lccd;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import jpos.CashDrawer;
import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceLoader;

public class lccdsetup extends JFrame
{

	final static int CR_3000			= 1;
	final static int CR_3001			= 2;
	final static int CR_3002			= 3;

	/**
	 * Each PORT_ value equals the leading number of its cmbPort item, so its combo index is the
	 * value minus one; for example PORT_COM5 = 8 matches "8 COM5" at index 7.
	 */
	final static int PORT_COM1			= 1;
	final static int PORT_COM2			= 2;
	final static int PORT_COM3			= 3;
	final static int PORT_COM4			= 4;

	final static int PORT_LPT1			= 5;
	final static int PORT_LPT2			= 6;
	final static int PORT_USB           = 7;
	final static int PORT_COM5		    = 8;
	final static int PORT_COM6		    = 9;

	final static int PRINTER_EPSON		= 1;
	final static int PRINTER_NORMAL		= 2;

	/**
	 * These values match the leading numbers of the cmbLevel items, which getSelectedCheck parses.
	 */
	final static int CHECK_INTERNAL		= 1;
	final static int CHECK_EXTERNAL		= 2;
	final static int CHECK_INTERACTIVE	= 3;


	/**
	 * The one logical name used both as the registry key when saving and reading entries and as
	 * the argument to CashDrawer.open.
	 */
	final static String Default_DeviceName = "com.garmelio.LCCD";
	final static String Default_USBDriverName = "\\\\.\\LCCR3\\";

	/**
	 * A single control object that every button handler acts on, so open, claim and enable state
	 * carries over from one click to the next.
	 */
	CashDrawer lccd = new CashDrawer();

	JComboBox cmbPort = new JComboBox();
	JLabel jLabel1 = new JLabel();
	JButton btnOpen = new JButton();
	JButton btnClaim = new JButton();
	JButton btnOpenDrawer = new JButton();
	JButton btnClose = new JButton();
	JButton btnRelese = new JButton();
	JButton btnCheck = new JButton();
	JCheckBox chkEnable = new JCheckBox();
	JLabel jLabel5 = new JLabel();
	JComboBox cmbLevel = new JComboBox();
	JLabel jLabel6 = new JLabel();
	JTextField txtStatus = new JTextField();
	JLabel jLabel7 = new JLabel();
	JTextField txtResult = new JTextField();
	JButton btnSetup = new JButton();
	JButton btnExit = new JButton();
	JLabel jLabel8 = new JLabel();
	JTextField txtUSB = new JTextField();
	
    /**
     * setSize runs before centerFrame because centering uses the current frame size. restoreWindow
     * runs after jbInit because it needs the combo items and text field to exist. A failure
     * anywhere in this sequence is only printed, and the frame may then never be shown.
     */
    public lccdsetup()
    {
        try
		{
			jbInit();
			setSize(465,380);
			centerFrame();
			restoreWindow();
			// The call is made directly so the driver-name field's enabled state matches the
			// restored port; passing null works because the handler ignores its event.
			cmbPort_actionPerformed(null);
			setVisible(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

    }

	/**
	 * Loads the saved port and USB driver name into the controls, so reopening the window shows
	 * the last Setup choice.
	 */
	private void restoreWindow()
	{
		cmbPort.setSelectedIndex(getPortNameIndexFromEntry());
		txtUSB.setText(getUSBNameFromEntry());
	}

    public static void main(String[] args)
    {
        new lccdsetup();
    }

	private void reportStatus(String status)
	{
		txtStatus.setText(status);
	}

	private void reportResult(String result)
	{
		txtResult.setText(result);
	}

	/**
	 * Shows a numeric code as its decimal text, for example 106 becomes "106".
	 */
	private void reportResult(int code)
	{
		Integer i = new Integer(code);
		txtResult.setText(i.toString());
	}

	private int getPrinterType()
	{
		return 0;
	}

	/**
	 * Gives the default driver name when there is no registry, no entry or an entry without
	 * usbName, so a first run keeps jbInit's default text.
	 */
	private String getUSBNameFromEntry()
	{
		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		if(registry == null)
			return Default_USBDriverName;
		JposEntry entry = registry.getJposEntry(Default_DeviceName);
		if(entry == null)
			return Default_USBDriverName;

		String usbName = (String)entry.getPropertyValue("usbName");
		if(usbName == null)
            return Default_USBDriverName;

		return usbName;
	}



	/**
	 * Maps the saved portName to a cmbPort index by following the item order from jbInit. "USB"
	 * gives 6, which is item "7  USB". Any missing registry, entry or portName, and any unknown
	 * name, falls back to index 0 (COM1).
	 */
	private int getPortNameIndexFromEntry()
	{
		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		if(registry == null)
			return 0;
		JposEntry entry = registry.getJposEntry(Default_DeviceName);
		if(entry == null)
			return 0;

		String portName = (String)entry.getPropertyValue("portName");
		if(portName == null)
			return 0;

		if(portName.equals("COM1"))
			return 0;
		if(portName.equals("COM2"))
			return 1;
		if(portName.equals("COM3"))
			return 2;
		if(portName.equals("COM4"))
			return 3;
		if(portName.equals("LPT1"))
			return 4;
		if(portName.equals("LPT2"))
			return 5;
		if(portName.equals("USB"))
			return 6;
		if(portName.equals("COM5"))
		    return 7;
        if(portName.equals("COM6"))
            return 8;

		return 0;
	}

	/**
	 * Builds a complete entry for the logical device and saves it. Under JavaPOS configuration,
	 * the factory and service class names tell the service loader which classes to create when
	 * open is called with this logical name.
	 */
	private void createJposEntry(int cashdrawer,int port,int printer)
	{
		JposEntry entry = new SimpleEntry();
		entry.addProperty(JposEntry.LOGICAL_NAME_PROP_NAME, Default_DeviceName);
		entry.addProperty(JposEntry.SI_FACTORY_CLASS_PROP_NAME, "com.garmelio.jpos.LCJposServiceInstanceFactory");
		entry.addProperty(JposEntry.SERVICE_CLASS_PROP_NAME,"com.garmelio.jpos.LCCashDrawerService");
		entry.addProperty(JposEntry.VENDOR_NAME_PROP_NAME,"Logic Controls, Inc.");
		entry.addProperty(JposEntry.VENDOR_URL_PROP_NAME,"http://www.vendor.example");

		entry.addProperty(JposEntry.DEVICE_CATEGORY_PROP_NAME,"CashDrawer");
		entry.addProperty(JposEntry.JPOS_VERSION_PROP_NAME,"1.7");
		entry.addProperty(JposEntry.PRODUCT_NAME_PROP_NAME, "Logic Controls CashDrawer JavaPOS Service");
		entry.addProperty(JposEntry.PRODUCT_DESCRIPTION_PROP_NAME, "Logic Controls CashDrawer JavaPOS Service ");
		entry.addProperty(JposEntry.PRODUCT_URL_PROP_NAME,"http://www.vendor.example");

		// A port value outside 1 to 9, such as the -1 that getSelectedPort returns with no
		// selection, adds no portName, so the next start restores index 0.
		if(port==PORT_COM1)
			entry.addProperty("portName","COM1");
		else if(port==PORT_COM2)
			entry.addProperty("portName","COM2");
		else if(port==PORT_COM3)
			entry.addProperty("portName","COM3");
		else if(port==PORT_COM4)
			entry.addProperty("portName","COM4");

		else if(port==PORT_LPT1)
			entry.addProperty("portName","LPT1");
		else if(port==PORT_LPT2)
			entry.addProperty("portName","LPT2");

		else if(port==PORT_USB)
        {
            entry.addProperty("portName","USB");
            entry.addProperty("usbName",txtUSB.getText());
        }
        else if(port==PORT_COM5)
              entry.addProperty("portName","COM5");
        else if(port==PORT_COM6)
              entry.addProperty("portName","COM6");


		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		registry.addJposEntry(entry);

		// A failed save is printed and shown in an error dialog, and the entry already added to the
		// registry is kept.
		try
		{
			registry.save();
		}catch(Exception ex)
		{
			System.out.println("Error when save entrys");
			JOptionPane.showMessageDialog(this,"Error when save entrys\n"+ex.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
		};
	}



	/**
	 * Example: on a 1920x1080 screen a 465x380 frame goes to ((1920-465)/2, (1080-380)/2) = (727,
	 * 350), with integer division dropping the half pixel.
	 */
	private void centerFrame()
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();
		this.setLocation((screenSize.width - frameSize.width)/2,(screenSize.height - frameSize.height)/2);
	}


	/**
	 * Builds every control with a null layout, so each position comes only from setBounds. The
	 * cmbPort and cmbLevel item texts must keep their number in the first two characters, because
	 * getSelectedPort and getSelectedCheck parse it from there.
	 */
	private void jbInit() throws Exception
	{
		jLabel1.setBounds(new Rectangle(82, 12, 41, 28));
		jLabel1.setText("Port:");
		cmbPort.setBounds(new Rectangle(126, 10, 148, 23));
		cmbPort.addActionListener(new lccdsetup_cmbPort_actionAdapter(this));
		cmbPort.addItem("1  COM1");
		cmbPort.addItem("2  COM2");
		cmbPort.addItem("3  COM3");
		cmbPort.addItem("4  COM4");
		cmbPort.addItem("5  LPT1");
		cmbPort.addItem("6  LPT2");
		cmbPort.addItem("7  USB");
		cmbPort.addItem("8 COM5");
		cmbPort.addItem("9 COM6");
		getContentPane().setLayout(null);
		// Closing the window ends the JVM, just as the Exit button does.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setTitle("Logic Controls JPOS Cash Drawer");
		btnOpen.setBounds(new Rectangle(49, 157, 123, 28));
		btnOpen.setText("Open");
		btnOpen.addActionListener(new lccdsetup_btnOpen_actionAdapter(this));
		btnClaim.setBounds(new Rectangle(173, 157, 123, 28));
		btnClaim.setText("Claim");
		btnClaim.addActionListener(new lccdsetup_btnClaim_actionAdapter(this));
		btnOpenDrawer.setBounds(new Rectangle(297, 157, 123, 28));
		btnOpenDrawer.setText("Open Drawer");
		btnOpenDrawer.addActionListener(new lccdsetup_btnOpenDrawer_actionAdapter(this));
		btnClose.setBounds(new Rectangle(49, 185, 123, 28));
		btnClose.setText("Close");
		btnClose.addActionListener(new lccdsetup_btnClose_actionAdapter(this));
		btnRelese.setBounds(new Rectangle(173, 185, 123, 28));
		btnRelese.setText("Release");
		btnRelese.addActionListener(new lccdsetup_btnRelese_actionAdapter(this));
		btnCheck.setBounds(new Rectangle(297, 185, 123, 28));
		btnCheck.setText("Check Health");
		btnCheck.addActionListener(new lccdsetup_btnCheck_actionAdapter(this));
		chkEnable.setText("Device Enable");
		chkEnable.setBounds(new Rectangle(49, 217, 154, 19));
		// The check box gets both an action listener and an item listener; only the item handler
		// changes the device state.
		chkEnable.addActionListener(new lccdsetup_chkEnable_actionAdapter(this));
		chkEnable.addItemListener(new lccdsetup_chkEnable_itemAdapter(this));
		jLabel5.setText("Check Health Level:");
		jLabel5.setBounds(new Rectangle(50, 237, 134, 24));
		cmbLevel.setBounds(new Rectangle(188, 239, 222, 22));
		cmbLevel.addActionListener(new lccdsetup_cmbLevel_actionAdapter(this));
		cmbLevel.addItem("1  Internal");
		cmbLevel.addItem("2  External");
		cmbLevel.addItem("3  Interactive");

		jLabel6.setText("Status:");
		jLabel6.setBounds(new Rectangle(66, 272, 57, 20));
		txtStatus.setText("");
		txtStatus.setBounds(new Rectangle(121, 269, 288, 28));
		jLabel7.setText("ResultCode:");
		jLabel7.setBounds(new Rectangle(42, 301, 77, 20));
		txtResult.setText("");
		txtResult.setBounds(new Rectangle(121, 302, 288, 28));
		btnSetup.setBounds(new Rectangle(343, 44, 110, 25));
		btnSetup.setText("Setup");
		btnSetup.addActionListener(new lccdsetup_btnSetup_actionAdapter(this));
		btnExit.setBounds(new Rectangle(343, 74, 110, 25));
		btnExit.setText("Exit");
		btnExit.addActionListener(new lccdsetup_btnExit_actionAdapter(this));

		jLabel8.setText("Driver Name:");
		jLabel8.setBounds(new Rectangle(279, 11, 107, 18));
		txtUSB.setText(Default_USBDriverName);
		txtUSB.setBounds(new Rectangle(392, 8, 60, 23));

		getContentPane().add(cmbPort, null);
		getContentPane().add(jLabel1, null);
		getContentPane().add(jLabel8, null);
		getContentPane().add(txtUSB, null);
		getContentPane().add(btnExit, null);
		getContentPane().add(btnSetup, null);
		getContentPane().add(btnClaim, null);
		getContentPane().add(btnOpen, null);
		getContentPane().add(btnClose, null);
		getContentPane().add(btnOpenDrawer, null);
		getContentPane().add(btnCheck, null);
		getContentPane().add(btnRelese, null);
		getContentPane().add(txtStatus, null);
		getContentPane().add(chkEnable, null);
		getContentPane().add(jLabel5, null);
		getContentPane().add(jLabel7, null);
		getContentPane().add(jLabel6, null);
		getContentPane().add(cmbLevel, null);
		getContentPane().add(txtResult, null);



	}

	// The port number is the leading number of the selected combo box item
	Integer getSelectedPort()
	{
		// Example: "1  COM1" gives the substring "1 ", trimmed to "1", so the port is 1. "8 COM5"
		// gives "8 ", so the port is 8. The result is -1 when nothing is selected.
		if(cmbPort.getSelectedIndex()>=0)
		{
			String p = ((String)cmbPort.getSelectedItem()).substring(0,2).trim();
			return new Integer(p);
		}
		else
			return new Integer(-1);
	}

	/**
	 * Only the result field is set to "Error", so the status field keeps the last successful step.
	 */
	private void handleJposException(JposException ex)
	{
		reportResult("Error");
		JOptionPane.showMessageDialog(this,"ErrCode: "+ex.getErrorCode()+"\nMessage: "+ex.getMessage(),"JposException",JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * open resolves Default_DeviceName through the registry entry that Setup saved. On failure the
	 * method returns early, so the status stays unchanged.
	 */
	void btnOpen_actionPerformed(ActionEvent e)
	{

        try
		{
			lccd.open(Default_DeviceName);
			reportResult("");
		}
		catch(JposException ExOpen)
		{
			handleJposException(ExOpen);
			return;
		}
		reportStatus("Opened");

	}

	void btnClaim_actionPerformed(ActionEvent e)
	{
		try
		{
			// Under JavaPOS the claim timeout is given in milliseconds, so this waits up to one
			// second for exclusive access.
			lccd.claim(1000);
			reportResult("");
		}
		catch(JposException ExClaim)
		{
			handleJposException(ExClaim);
			return ;
		}
		reportStatus("Claim");
	}

	/**
	 * JavaPOS expects the device to be opened, claimed and enabled before openDrawer succeeds;
	 * otherwise the resulting JposException is shown in the dialog.
	 */
	void btnOpenDrawer_actionPerformed(ActionEvent e)
	{
		try
		{
			lccd.openDrawer();
			reportResult("");
		}
		catch(JposException ExOpenDrawer)
		{
			handleJposException(ExOpenDrawer);
			return ;
		}
		reportStatus("Open Drawer Succeed");

	}

	void btnClose_actionPerformed(ActionEvent e)
	{
		try
		{
			lccd.close();
			reportResult("");
		}
		catch(JposException ExClose)
		{
			handleJposException(ExClose);
			return ;
		}
		reportStatus("Closed");
	}

	void btnRelese_actionPerformed(ActionEvent e)
	{

		try
		{
			lccd.release();
			reportResult("");
		}
		catch(JposException ExRelease)
		{
			handleJposException(ExRelease);
			return ;
		}
		reportStatus("Released");

	}


	/**
	 * Parses the health level the same way getSelectedPort parses the port, but returns 0 when
	 * nothing is selected.
	 */
	Integer getSelectedCheck()
	{
		if(cmbLevel.getSelectedIndex()>=0)
		{
			String c = ((String)cmbLevel.getSelectedItem()).substring(0,2).trim();
			return new Integer(c);
		}
		else
			return new Integer(0);
	}


	/**
	 * The Integer from getSelectedCheck is unboxed for the switch. A value of 0 matches no case,
	 * so no check runs, yet the health text is still read. The result field shows that text rather
	 * than a code, and the status is not changed.
	 */
	void btnCheck_actionPerformed(ActionEvent e)
	{
		try
		{
			switch(getSelectedCheck())
			{
				case CHECK_INTERNAL:
					lccd.checkHealth(JposConst.JPOS_CH_INTERNAL);
					break;
				case CHECK_INTERACTIVE:
					lccd.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
					break;
				case CHECK_EXTERNAL:
					lccd.checkHealth(JposConst.JPOS_CH_EXTERNAL);
					break;

			}
			reportResult(lccd.getCheckHealthText());
		}
		catch(JposException ExCheck)
		{
			handleJposException(ExCheck);
			return ;
		}

	}

	/**
	 * Enables txtUSB only when PORT_USB (7) is selected. For every other port the field is
	 * disabled, but its text is kept.
	 */
	void cmbPort_actionPerformed(ActionEvent e)
	{
		switch(getSelectedPort().intValue())
		{
		// Only the USB port lets the driver name be edited.
		case PORT_USB:
			txtUSB.setEnabled(true);
			break;
		default:
			txtUSB.setEnabled(false);
			break;
		}
	}

	/**
	 * SELECTED calls setDeviceEnabled(true) and DESELECTED calls setDeviceEnabled(false). A
	 * failure goes to handleJposException and leaves the status untouched.
	 */
	void chkEnable_itemStateChanged(ItemEvent e)
	{
		if(e.getItemSelectable()==chkEnable)
		{
			if(e.getStateChange()==ItemEvent.DESELECTED)
			{
				try
				{
					lccd.setDeviceEnabled(false);
				}
				catch(JposException ExEnable)
				{

					handleJposException(ExEnable);
				}
			}
			else
			{
				try
				{
					lccd.setDeviceEnabled(true);
				}
				catch(JposException ExEnable)
				{
					handleJposException(ExEnable);
				}
			}

		}
	}

	/**
	 * The level is read from cmbLevel only when Check Health is pressed, so a new selection does
	 * nothing here.
	 */
	void cmbLevel_actionPerformed(ActionEvent e)
	{

	}

	/**
	 * Enable and disable are handled by chkEnable_itemStateChanged, which reacts to the check
	 * state rather than the click.
	 */
	void chkEnable_actionPerformed(ActionEvent e)
	{

	}

	/**
	 * Saves the entry for the selected port number and passes -1 for the other two arguments.
	 * txtUSB's text is stored only when the port is USB.
	 */
	void btnSetup_actionPerformed(ActionEvent e)
	{
		createJposEntry(-1,getSelectedPort().intValue(),-1);
	}

	/**
	 * Ends the JVM at once with status 0.
	 */
	void btnExit_actionPerformed(ActionEvent e)
	{
		System.exit(0);
	}
}

/**
 * Each adapter holds the frame and forwards its event to the matching handler method, which keeps
 * the listener wiring in jbInit to one line per control.
 */
class lccdsetup_cmbPort_actionAdapter implements ActionListener
{
	private lccdsetup adaptee;
	lccdsetup_cmbPort_actionAdapter(lccdsetup adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.cmbPort_actionPerformed(e);
	}
}

class lccdsetup_btnClaim_actionAdapter implements ActionListener
{
	private lccdsetup adaptee;
	lccdsetup_btnClaim_actionAdapter(lccdsetup adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.btnClaim_actionPerformed(e);
	}
}

class lccdsetup_btnOpen_actionAdapter implements ActionListener
{
	private lccdsetup adaptee;
	lccdsetup_btnOpen_actionAdapter(lccdsetup adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.btnOpen_actionPerformed(e);
	}
}


class lccdsetup_btnOpenDrawer_actionAdapter implements ActionListener
{
	private lccdsetup adaptee;
	lccdsetup_btnOpenDrawer_actionAdapter(lccdsetup adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.btnOpenDrawer_actionPerformed(e);
	}
}

class lccdsetup_btnClose_actionAdapter implements ActionListener
{
	private lccdsetup adaptee;
	lccdsetup_btnClose_actionAdapter(lccdsetup adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.btnClose_actionPerformed(e);
	}
}



class lccdsetup_btnRelese_actionAdapter implements ActionListener
{
	private lccdsetup adaptee;
	lccdsetup_btnRelese_actionAdapter(lccdsetup adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.btnRelese_actionPerformed(e);
	}
}

class lccdsetup_btnCheck_actionAdapter implements ActionListener
{
	private lccdsetup adaptee;
	lccdsetup_btnCheck_actionAdapter(lccdsetup adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.btnCheck_actionPerformed(e);
	}
}

class lccdsetup_chkEnable_actionAdapter implements java.awt.event.ActionListener {
	lccdsetup adaptee;

	lccdsetup_chkEnable_actionAdapter(lccdsetup adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
	    adaptee.chkEnable_actionPerformed(e);
	}
}

/**
 * Forwards check-state changes, which are the events that actually enable or disable the drawer.
 */
class lccdsetup_chkEnable_itemAdapter implements java.awt.event.ItemListener {
	lccdsetup adaptee;

	lccdsetup_chkEnable_itemAdapter(lccdsetup adaptee) {
		this.adaptee = adaptee;
	}

	public void itemStateChanged(ItemEvent e) {
	    adaptee.chkEnable_itemStateChanged(e);
	}
}

class lccdsetup_btnExit_actionAdapter implements java.awt.event.ActionListener
{
	lccdsetup adaptee;

	lccdsetup_btnExit_actionAdapter(lccdsetup adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
	    adaptee.btnExit_actionPerformed(e);
	}
}

/**
 * Forwards the Setup click that writes and saves the registry entry that Open relies on.
 */
class lccdsetup_btnSetup_actionAdapter implements java.awt.event.ActionListener
{
	lccdsetup adaptee;

	lccdsetup_btnSetup_actionAdapter(lccdsetup adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
	    adaptee.btnSetup_actionPerformed(e);
	}
}

/**
 * Forwards cmbLevel selections to a handler that does nothing; the level is read only during Check
 * Health.
 */
class lccdsetup_cmbLevel_actionAdapter implements java.awt.event.ActionListener
{
	lccdsetup adaptee;

	lccdsetup_cmbLevel_actionAdapter(lccdsetup adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
	    adaptee.cmbLevel_actionPerformed(e);
	}
}
