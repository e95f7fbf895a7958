/*
 * Builds a Swing window that writes a JavaPOS registry entry for a cash drawer and then drives
 * that drawer through one shared CashDrawer control. The constructor lays out the widgets and
 * reloads port, drawer type, printer type and driver name from any saved entry under
 * Default_DeviceName. It then runs the drawer and port handlers so the command-byte fields and the
 * Driver Name field match those choices. Each combo item begins with a one-digit code that the
 * getSelected methods parse and compare against the constants, while the registry readers return
 * that code minus one as a combo index. Setup turns the current codes and field texts into an
 * entry and saves the registry, and the device buttons and Device Enable box call the same
 * CashDrawer in whatever order the user clicks, reporting into the status and result fields.
 */
package com.garmelio;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import jpos.CashDrawer;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceLoader;

public class lccdsetup extends JFrame {
	/**
	 * Drawer, port, printer and check-level codes equal the leading digit of the matching combo
	 * item, so each combo index is the code minus one; for example PORT_LPT1 (5) sits at index 4
	 * of the port combo.
	 */
	static final int CR_3000=1;
	static final int CR_3001=2;
	static final int CR_3002=3;
	static final int PORT_COM1= 1;
	static final int PORT_COM2= 2;
	static final int PORT_COM3= 3;
	static final int PORT_COM4= 4;
	static final int PORT_LPT1= 5;
	static final int PORT_LPT2= 6;
	static final int PORT_USB = 7;
	static final int PRINTER_EPSON = 1;
	static final int PRINTER_NORMAL = 2;
	static final int CHECK_INTERNAL = 1;
	static final int CHECK_EXTERNAL = 2;
	static final int CHECK_INTERACTIVE = 3;
	/**
	 * Logical name under which the entry is saved and looked up, and which the Open button passes
	 * to CashDrawer.open.
	 */
	static final String Default_DeviceName="com.garmelio.LCCD";
	/**
	 * Starting text of the Driver Name field, and the fallback when no usbName is stored.
	 */
	static final String Default_USBDriverName="\\\\.\\LCCR3\\";
  /**
   * Single drawer control shared by every button handler, so open, claim, enable, release and
   * close all act on one session across clicks.
   */
  CashDrawer lccd=new CashDrawer();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JComboBox cmbDrawer = new JComboBox();
  JButton btnOpen = new JButton();
  JButton btnClaim = new JButton();
  JButton btnOpenDrawer = new JButton();
  JButton btnClose = new JButton();
  JButton btnRelese = new JButton();
  JButton btnCheck = new JButton();

  /**Construct the frame*/
  public lccdsetup() {
    try {
			// jbInit must run first: the combos are empty until it adds their items, and
			// setSelectedIndex on an empty JComboBox throws IllegalArgumentException.
			jbInit();
			// The size is set before centering because centerFrame reads getSize.
			setSize(465,380);
			centerFrame();
			restoreWindow();
      
			// Called with a null event so the command fields and the Driver Name field follow the
			// restored selections; the drawer handler clears the fields, then for CR3000 refills
			// them from the printer choice.
			this.cmbDrawer_actionPerformed(null);
			this.cmbPort_actionPerformed(null);
			
			this.setVisible(true);
    } 
    catch(Exception e) {
    	// Any failure here, including one from the registry loader, is only printed, and since
    	// setVisible comes last the frame then stays hidden.
    	e.printStackTrace();
    }
  }

  /**
   * Each reader returns a zero-based combo index; the USB name text is restored last.
   */
  private void restoreWindow(){
  	cmbPort.setSelectedIndex(getPortNameIndexFromEntry());
  	cmbDrawer.setSelectedIndex(getCashDrawerTypeIndexFromEntry());
  	cmbPrinter.setSelectedIndex(getPrinterType());
  	// With no registry or entry this writes the default name that jbInit set.
  	txtUSB.setText(getUSBNameFromEntry());
  }

  //Main method
  public static void main(String[] args) {
  	// The frame shows itself from its constructor, so the reference is not used further.
  	lccdsetup lccdsetup1 = new lccdsetup();
  }

	private void reportStatus(String status){
		txtStatus.setText(status);
	}
	
	private void reportResult(String result){
		txtResult.setText(result);
	}

	private void reportResult(int result){
		Integer result_i=new Integer(result);
		txtResult.setText(result_i.toString());
	}

	/**
	 * Returns the printer combo index for the stored printerType: "Normal" gives 1, while "EPSON",
	 * any other text, or a missing registry, entry or property gives 0.
	 */
	private int getPrinterType(){
		int printerType=PRINTER_EPSON-1;
  	JposEntryRegistry regs =	JposServiceLoader.getManager().getEntryRegistry();
		if(regs==null) return printerType;
		else{
			JposEntry jEntry	= regs.getJposEntry(Default_DeviceName);
			if(jEntry==null) return printerType;
			else{
				String s=(String)jEntry.getPropertyValue("printerType");
				if(s==null) return printerType;
				else{
					if(s.equals("EPSON"))printerType=PRINTER_EPSON-1;
					else if(s.equals("Normal")) printerType=PRINTER_NORMAL-1;			 
					else printerType=PRINTER_EPSON -1;
					
				}
			}
		}  
		return printerType; 
	}
	
	/**
	 * A missing registry or entry, or an entry without usbName, gives Default_USBDriverName.
	 */
	private String getUSBNameFromEntry(){
  	JposEntryRegistry regs =	JposServiceLoader.getManager().getEntryRegistry();
		if(regs==null) return Default_USBDriverName;
		else{
			JposEntry jEntry	= regs.getJposEntry(Default_DeviceName);
			if(jEntry==null) return Default_USBDriverName;
			else{
				String s=(String)jEntry.getPropertyValue("usbName");
				if(s==null) return Default_USBDriverName;
				else{
					return s;					 
				}
			}
		}  
		
	}

	/**
	 * Maps the stored module to a drawer combo index, e.g. "CR3002" gives CR_3002 - 1 = 2; an
	 * unknown or missing value falls back to 0 (CR3000).
	 */
	private int getCashDrawerTypeIndexFromEntry(){
		int drawerType=CR_3000-1;
  	JposEntryRegistry regs =	JposServiceLoader.getManager().getEntryRegistry();
		if(regs==null) return drawerType;
		else{
			JposEntry jEntry	= regs.getJposEntry(Default_DeviceName);
			if(jEntry==null) return drawerType;
			else{
				String s=(String)jEntry.getPropertyValue("module");
				if(s==null) return drawerType;
				else{
					if(s.equals("CR3000"))drawerType=CR_3000-1;
					else if(s.equals("CR3001")) drawerType=CR_3001-1;
					else if(s.equals("CR3002")) drawerType=CR_3002-1;
					else drawerType=CR_3000 -1;
					
				}
			}
		}  
		return drawerType; 
	}
  
	/**
	 * Maps the stored portName to a port combo index, e.g. "USB" gives PORT_USB - 1 = 6; an
	 * unknown or missing value gives 0 (COM1).
	 */
	private int getPortNameIndexFromEntry(){
		int portType=PORT_COM1 -1;
  	JposEntryRegistry regs =	JposServiceLoader.getManager().getEntryRegistry();
		if(regs==null) return portType;
		else{
			JposEntry jEntry	= regs.getJposEntry(Default_DeviceName);
			if(jEntry==null) return portType;
			else{
				String s=(String)jEntry.getPropertyValue("portName");
				if(s==null) return portType;
				else{
					if(s.equals("COM1"))portType=PORT_COM1 -1;
					else if(s.equals("COM2")) portType=PORT_COM2 -1;
					else if(s.equals("COM3")) portType=PORT_COM3 -1;
					else if(s.equals("COM4")) portType=PORT_COM4 -1;
					else if(s.equals("LPT1")) portType=PORT_LPT1 -1;
					else if(s.equals("LPT2")) portType=PORT_LPT2 -1;
					else if(s.equals("USB")) portType=PORT_USB -1;
					else portType=PORT_COM1 -1;
					
				}
			}
		}  
		return portType; 
	}
  
  /**
   * Takes the one-based codes from the getSelected methods, not combo indexes. A drawer or port
   * code with no match adds no module or portName property, while any printer code other than
   * PRINTER_EPSON, including -1, stores "Normal".
   */
  private void createJposEntry(int cashDrawerType, 
															 int portName,
															 int printerType){
  	JposEntry entry = new SimpleEntry ();
		entry.addProperty("logicalName",Default_DeviceName);
		entry.addProperty("serviceInstanceFactoryClass","com.garmelio.jpos.LCJposServiceInstanceFactory");
		entry.addProperty("serviceClass","com.garmelio.jpos.LCCashDrawerService");
		entry.addProperty("vendorName","Example Vendor, Inc.");
		entry.addProperty("vendorURL","http://www.vendor.example");
		entry.addProperty("deviceCategory","CashDrawer");
		entry.addProperty("jposVersion","1.7");
		entry.addProperty("productName","Example Vendor CashDrawer JavaPOS Service");
		entry.addProperty("productDescription","Example Vendor CashDrawer JavaPOS Service ");
		entry.addProperty("productURL","http://www.vendor.example");
		if(cashDrawerType==CR_3000){
			entry.addProperty("module","CR3000");
		}
		else if(cashDrawerType==CR_3001){
			entry.addProperty("module","CR3001");
		}
		else if(cashDrawerType==CR_3002){
			entry.addProperty("module","CR3002");
		}

		if(portName==PORT_COM1){
			entry.addProperty("portName","COM1");
		}
		else if(portName==PORT_COM2){
			entry.addProperty("portName","COM2");
		}
		else if(portName==PORT_COM3){
			entry.addProperty("portName","COM3");
		}
		else if(portName==PORT_COM4){
			entry.addProperty("portName","COM4");
		}
		else if(portName==PORT_LPT1){
			entry.addProperty("portName","LPT1");
		}
		else if(portName==PORT_LPT2){
			entry.addProperty("portName","LPT2");
		}
		else if(portName==PORT_USB){
			entry.addProperty("portName","USB");
			// The driver name is stored only when the USB port is chosen.
			entry.addProperty("usbName",txtUSB.getText());
		}
		
		if(printerType==PRINTER_EPSON){
			entry.addProperty("printerType","EPSON");
		}
		else{
			entry.addProperty("printerType","Normal");
		}
		
		int commandSize=0;
		char[] commandSet=new char[7];
		// CommandLen is the count of leading non-empty command fields; the six field texts
		// themselves are stored as typed, empty ones included.
		commandSize=getCommandSet(commandSet);
		entry.addProperty("CommandByte0",txtC0.getText());
		entry.addProperty("CommandByte1",txtC1.getText());
		entry.addProperty("CommandByte2",txtC2.getText());
		entry.addProperty("CommandByte3",txtC3.getText());
		entry.addProperty("CommandByte4",txtC4.getText());
		entry.addProperty("CommandByte5",txtC5.getText());
		entry.addProperty("CommandLen",new Integer(commandSize));
		
		JposEntryRegistry regs =	JposServiceLoader.getManager().getEntryRegistry();
		regs.addJposEntry(entry);
		try {
			// A save failure is printed and shown in an error dialog. The entry still stays added
			// to the in-memory registry.
			regs.save();
		} catch(Exception e) {
			System.out.println("Error when save entrys");  
			JOptionPane.showMessageDialog(this, "Error when save entrys\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		
	}
	
	/**
	 * Parses the command fields as hex into commandSet in order, stopping at the first empty
	 * field, and returns how many were read. With the Epson defaults 1B 70 30 32 64 and an empty
	 * C5 it fills five chars, commandSet[0] being 0x1B, and returns 5; with C0 empty it returns 0
	 * whatever the others hold. Text that is not hex makes Integer.parseInt throw
	 * NumberFormatException, which is not caught here.
	 */
	private int getCommandSet(char[] commandSet){
		int commandSize=0;
		if(!txtC0.getText().equals("")){
			commandSet[0]=(char)Integer.parseInt(txtC0.getText(),16)	;
			commandSize++;
			String tempStr=txtC1.getText();
			if(!tempStr.equals("")){
				commandSet[1]=(char)Integer.parseInt(tempStr,16)	;
				commandSize++;
				tempStr=txtC2.getText();
				if(!tempStr.equals("")){
					commandSet[2]=(char)Integer.parseInt(tempStr,16)	;
					commandSize++;
					tempStr=txtC3.getText();
					if(!tempStr.equals("")){
						commandSet[3]=(char)Integer.parseInt(tempStr,16)	;
						commandSize++;
						tempStr=txtC4.getText();
						if(!tempStr.equals("")){
							commandSet[4]=(char)Integer.parseInt(tempStr,16)	;
							commandSize++;
							tempStr=txtC5.getText();
							if(!tempStr.equals("")){
								commandSet[5]=(char)Integer.parseInt(tempStr,16)	;
								commandSize++;		 
							}
						}
					}
				}
			}
		}
		return commandSize;
	}
	
  private void centerFrame(){
    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = this.getSize();
    // With a 1920x1080 screen and the 465x380 frame this puts the top-left corner at (727, 350);
    // integer division drops the half pixel.
    this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
  }
  
  
  
  /**
   * Uses absolute positioning through a null layout, so every widget's place comes from its
   * setBounds rectangle. The order of addItem calls fixes each combo index, and the leading digit
   * of each item text is the code that the getSelected methods parse.
   */
  private void jbInit() throws Exception {
    txtC3.setBounds(new Rectangle(250, 119, 32, 25));
    txtC3.setText("C3");
    cmbPrinter.setBounds(new Rectangle(126, 72, 148, 23));
    cmbPrinter.addActionListener(new lccdsetup_cmbPrinter_actionAdapter(this));
    cmbPrinter.addItem("1  Epson");
    cmbPrinter.addItem("2  Normal");
    txtC4.setBounds(new Rectangle(292, 119, 32, 25));
    txtC4.setText("C4");
    txtC2.setBounds(new Rectangle(209, 119, 32, 25));
    txtC2.setText("C2");
    jLabel3.setBounds(new Rectangle(3, 72, 117, 23));
    jLabel3.setText("POS Printer Type:");
    txtC0.setBounds(new Rectangle(125, 119, 32, 25));
    txtC0.setText("C0");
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
    cmbDrawer.setBounds(new Rectangle(126, 41, 148, 23));
    cmbDrawer.addActionListener(new lccdsetup_cmbDrawer_actionAdapter(this));
    cmbDrawer.addItem("1  CR3000");
    cmbDrawer.addItem("2  CR3001");
    cmbDrawer.addItem("3  CR3002");
    txtC1.setBounds(new Rectangle(167, 119, 32, 25));
    txtC1.setText("C1");
    jLabel2.setBounds(new Rectangle(4, 41, 119, 23));
    jLabel2.setText("Cash Drawer Type:");
    jLabel4.setBounds(new Rectangle(7, 99, 154, 22));
    jLabel4.setText("Command Bytes(Hex):");
    txtC5.setBounds(new Rectangle(334, 119, 32, 25));
    txtC5.setText("C5");
    getContentPane().setLayout(null);
    // Closing the window ends the whole JVM.
    this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    this.setTitle("Example Vendor JPOS Cash Drawer");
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
    getContentPane().add(cmbDrawer, null);
    getContentPane().add(cmbPrinter, null);
    getContentPane().add(jLabel2, null);
    getContentPane().add(jLabel4, null);
    getContentPane().add(jLabel3, null);
    getContentPane().add(jLabel1, null);
    getContentPane().add(jLabel8, null);
    getContentPane().add(txtUSB, null);
    getContentPane().add(btnExit, null);
    getContentPane().add(btnSetup, null);
    getContentPane().add(txtC3, null);
    getContentPane().add(txtC2, null);
    getContentPane().add(txtC1, null);
    getContentPane().add(txtC5, null);
    getContentPane().add(txtC0, null);
    getContentPane().add(txtC4, null);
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

 
  /**
   * Reads the port code from the selected item text: "7  USB" is cut to "7 ", trimmed to "7" and
   * parsed as 7, which is PORT_USB. Only two characters are kept, so only one-digit codes parse;
   * -1 means nothing is selected.
   */
  Integer getSelectedPort() {
  	Integer port;
  	String s;
		int ind= cmbPort.getSelectedIndex();
		if (ind >=0) {
			s=(String)cmbPort.getSelectedItem();
			//get the first digit
			s=s.substring(0,2).trim();
			port=new Integer(s);
			return(port);
		}
		return(new Integer(-1));
	}
  
  JComboBox cmbPort = new JComboBox();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JTextField txtC0 = new JTextField();
  JTextField txtC1 = new JTextField();
  JTextField txtC2 = new JTextField();
  JTextField txtC3 = new JTextField();
  JTextField txtC4 = new JTextField();
  JComboBox cmbPrinter = new JComboBox();
  JTextField txtC5 = new JTextField();
  JTextField txtUSB = new JTextField();
  JLabel jLabel8 = new JLabel();
  
  /**
   * On failure the error handler runs and the method returns early, so the status field keeps its
   * previous text; on success the result field is cleared. The other drawer buttons follow the
   * same pattern.
   */
  void btnOpen_actionPerformed(ActionEvent e) {
    try {
    			lccd.open(Default_DeviceName);
    			reportResult("");
    } catch(JposException ex) { 
      handleJposException(ex);
      return;
  	}
  	reportStatus("Opened");
  }
  
	/**
	 * Marks the result field "Error" and shows the JavaPOS error code and message in a modal
	 * dialog; the status field is left unchanged.
	 */
	private void handleJposException(JposException ex) {
		reportResult("Error");
		JOptionPane.showMessageDialog(this, "ErrCode: "+ex.getErrorCode()+
																				"\nMessage: "+ ex.getMessage(), 
																				"JposException",
																				JOptionPane.ERROR_MESSAGE);
	}

  void btnClaim_actionPerformed(ActionEvent e) { 
    try { 
   			// Waits up to 1000 ms for exclusive access to the device.
   			lccd.claim(1000); 
   			reportResult("");
    } catch(JposException ex){
      handleJposException(ex);
      return;
    }
  	reportStatus("Claim");
  }
  
  void btnOpenDrawer_actionPerformed(ActionEvent e) {
    try { 
    			// JavaPOS expects the device to be opened, claimed and enabled before this call;
    			// here the user supplies that order through the buttons and the Device Enable box.
    			lccd.openDrawer(); 
    			reportResult("");
    } catch(JposException ex){
      handleJposException(ex);
      return;
    }
  	reportStatus("Open Drawer Succeed");
  }

  void btnClose_actionPerformed(ActionEvent e) { 
    try {
   			lccd.close();
   			reportResult("");
    } catch(JposException ex) {
      handleJposException(ex);
      return;
    }
  	reportStatus("Closed");
  }

  void btnRelese_actionPerformed(ActionEvent e) { 
    try {
   			lccd.release();
    			reportResult("");
    } catch(JposException ex) {
      handleJposException(ex);
      return;
    }
  	reportStatus("Released");
  }

  /**
   * Same parsing as getSelectedPort, but returns 0 when nothing is selected, which matches no
   * check case.
   */
  Integer getSelectedCheck() {
  	Integer check;
  	String s;
		int ind= cmbLevel.getSelectedIndex();
		if (ind >=0) {
			s=(String)cmbLevel.getSelectedItem();
			//get the first digit
			s=s.substring(0,2).trim();
			check=new Integer(s);
			return(check);
		}
		return(new Integer(0));
	}

  void btnCheck_actionPerformed(ActionEvent e) {
    try {
    			// A code outside 1 to 3 runs no check but still reads and shows the current health
    			// text.
    			switch(getSelectedCheck().intValue()) {
    			case CHECK_INTERNAL: lccd.checkHealth(lccd.JPOS_CH_INTERNAL);
    			break;
    			case CHECK_EXTERNAL: lccd.checkHealth(lccd.JPOS_CH_EXTERNAL);
    			break;
    			case CHECK_INTERACTIVE:lccd.checkHealth(lccd.JPOS_CH_INTERACTIVE);
    			break;
    			default: break;
    			}
    			reportResult(lccd.getCheckHealthText());
   	} catch(JposException ex) {
      handleJposException(ex);
    }
  }
  
  /**
   * Enables the Driver Name field only for the USB port; any other code, including -1, disables
   * it.
   */
  void cmbPort_actionPerformed(ActionEvent e) {
  	switch(getSelectedPort().intValue()){
  		case PORT_USB: 
  			txtUSB.setEnabled(true);
  			break;
  		default:
  			txtUSB.setEnabled(false);
  			break;
  	}
  }
  /**
   * Same parsing as getSelectedPort for the drawer combo, with -1 when nothing is selected.
   */
  Integer getSelectedCR() {
  	Integer drawer;
  	String s;
		int ind= cmbDrawer.getSelectedIndex();
		if (ind >=0) {
			s=(String)cmbDrawer.getSelectedItem();
			//get the first digit
			s=s.substring(0,2).trim();
			drawer=new Integer(s);
			return(drawer);
		}
		return(new Integer(-1));
	}
  /**
   * Shows as many command fields as the drawer type uses and resets them: CR3000 shows all six and
   * fills them from the printer choice, CR3001 shows only C0 set to "07", and CR3002 hides every
   * field yet still sets C0 to "07", so Setup stores CommandLen 1 for it. The printer combo is
   * enabled only for CR3000.
   */
  void cmbDrawer_actionPerformed(ActionEvent e) {
	  	switch(getSelectedCR().intValue()){
	  		case CR_3000: 
	  			showHexControl(6);
	  			cmbPrinter.setEnabled(true);
	  			// Must follow showHexControl, which clears every field, so the printer defaults
	  			// are written last.
	  			this.cmbPrinter_actionPerformed(e);
	  			break;
	  		case CR_3001: 
	  			showHexControl(1);
	  			cmbPrinter.setEnabled(false);
	  			txtC0.setText("07");
	  			break;
	  		case CR_3002: 
	  			showHexControl(0);
	  			cmbPrinter.setEnabled(false);
	  			txtC0.setText("07");
	  			break;
	  		default:
	  			break;
	  	}
	  }
  
  Integer getSelectedPrinter() {
  	Integer printer;
  	String s;
		int ind= cmbPrinter.getSelectedIndex();
		if (ind >=0) {
			s=(String)cmbPrinter.getSelectedItem();
			//get the first digit
			s=s.substring(0,2).trim();
			printer=new Integer(s);
			return(printer);
		}
		return(new Integer(-1));
	}
  /**
   * Five command bytes with C5 left empty, so getCommandSet returns 5 for this set.
   */
  private void setEpsonCommandSet() {
  	txtC0.setText("1B");
  	txtC1.setText("70");
  	txtC2.setText("30");
  	txtC3.setText("32");
  	txtC4.setText("64");
  	txtC5.setText("");
  	
  }
  /**
   * A single command byte, so getCommandSet returns 1 for this set.
   */
  private void setNormalCommandSet() {
  	txtC0.setText("07");
  	txtC1.setText("");
  	txtC2.setText("");
  	txtC3.setText("");
  	txtC4.setText("");
  	txtC5.setText("");
  }
  
  /**
   * Replaces the command fields with the defaults for the chosen printer; -1 (nothing selected)
   * leaves them as they are.
   */
  void cmbPrinter_actionPerformed(ActionEvent e) {
  	switch(getSelectedPrinter().intValue()){
  		case PRINTER_EPSON: 
  			setEpsonCommandSet();
  			break;
  		case PRINTER_NORMAL: 
  			setNormalCommandSet();
  			break;
  		default: break;
  	} 
  }
  
  /**
   * Enables the device when the box becomes selected and disables it when deselected; a
   * JposException is shown, and the box keeps its new state either way.
   */
  void chkEnable_itemStateChanged(ItemEvent e) {
		//check source of event.
		if (e.getItemSelectable()==chkEnable) {

			//get state of a checkbox
			if (e.getStateChange()==ItemEvent.DESELECTED) 
				//the checkbox was unchecked
				try {
					lccd.setDeviceEnabled(false);
				}
				catch (JposException ex) {
					handleJposException(ex);
				}
			else
			{
				try{
					lccd.setDeviceEnabled(true);
				}
				catch (JposException ex) {
					handleJposException(ex);
				}
			}
		}
	}
  void cmbLevel_actionPerformed(ActionEvent e) {
  	
  }
  void chkEnable_actionPerformed(ActionEvent e) {
  	
  }
  JCheckBox chkEnable = new JCheckBox();
  JLabel jLabel5 = new JLabel();
  JComboBox cmbLevel = new JComboBox();
  JLabel jLabel6 = new JLabel();
  JTextField txtStatus = new JTextField();
  JLabel jLabel7 = new JLabel();
  JTextField txtResult = new JTextField();
  JButton btnSetup = new JButton();
  JButton btnExit = new JButton();

  /**
   * A non-hex command field makes getCommandSet throw inside createJposEntry before the entry
   * reaches the registry.
   */
  void btnSetup_actionPerformed(ActionEvent e) {
  	createJposEntry(getSelectedCR().intValue(),
					  getSelectedPort().intValue(),
					  getSelectedPrinter().intValue());
  	
  }
  void btnExit_actionPerformed(ActionEvent e) {
  	// Ends the JVM at once; no close or release call is made on the drawer first.
  	System.exit(0);
  }
	/**
	 * Makes the first digit command fields visible and hides the rest, clearing the text of all
	 * six. digit must be 0 to 6; for example 1 leaves only C0 showing, and a value above 6 would
	 * index past the array.
	 */
	private void showHexControl(int digit)
	{
		JTextField[] txtCtl=new JTextField[6];
		txtCtl[0]=txtC0;
		txtCtl[1]=txtC1;
		txtCtl[2]=txtC2;
		txtCtl[3]=txtC3;
		txtCtl[4]=txtC4;
		txtCtl[5]=txtC5;
		for(int i=0;i<digit;i++){
	    txtCtl[i].setVisible(true);
	    txtCtl[i].setText("");
		}
		for(int i=digit;i<6;i++){
	    txtCtl[i].setVisible(false);
	    txtCtl[i].setText("");
		}
	}
  	
}
