/*
 * Drives a JavaPOS POSPrinter and CashDrawer from a Swing window so each device call can be tried
 * by hand. jbInit builds four tabs with absolute positions, wires each control to a handler, fills
 * the choice lists and registers the frame as the devices' event listener. Each handler reads text
 * fields or combo boxes, makes one device call and writes a success message or the JposException
 * details to the shared result label. The JavaPOS order of open, claim and enable is left to the
 * user and no handler checks it. Device events return through outputCompleteOccurred and
 * statusUpdateOccurred, which append to event text areas and set status checkboxes.
 */
package com.garmelio.LR3000Test;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jpos.CashDrawer;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.events.OutputCompleteEvent;
import jpos.events.OutputCompleteListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

/**
 * The frame is its own OutputCompleteListener and StatusUpdateListener, so one pair of callback
 * methods receives events from both the printer and the cash drawer, and statusUpdateOccurred has
 * to tell their status codes apart by value.
 */
public class frmMain extends JFrame implements OutputCompleteListener, StatusUpdateListener{

    DefaultListModel m_listEscModel = new DefaultListModel();
    JPanel contentPane;


    JTabbedPane tab = new JTabbedPane();
    JPanel panelPrinterBasic = new JPanel();
    JButton btnOpen = new JButton();
    JTextField txtDeviceName = new JTextField();
    JButton btnClaim = new JButton();
    JCheckBox chkEnable = new JCheckBox();
    JButton btnPrinterClose = new JButton();
    JButton btnPrinterRelease = new JButton();
    JCheckBox chkTransaction = new JCheckBox();
    JCheckBox chkAsync = new JCheckBox();
    JCheckBox chkFlagIdle = new JCheckBox();
    JCheckBox chkFreezeEvent = new JCheckBox();
    /**
     * Holds the claim timeout for the printer as text; btnClaim parses it with Integer.parseInt,
     * so it must hold a plain integer such as the default 1000, which JavaPOS treats as
     * milliseconds.
     */
    JTextField txtTimeout = new JTextField();
    JCheckBox chkCoverOpen = new JCheckBox();
    JCheckBox chkNoPaper = new JCheckBox();
    JCheckBox chkLowPaper = new JCheckBox();
    JCheckBox chkIdle = new JCheckBox();
    JButton btnPrintNormal = new JButton();
    JButton btnPrintImmediate = new JButton();
    JButton btnCutPaper = new JButton();
    /**
     * Percentage passed to cutPaper; the default 100 asks for a full cut, and the value is parsed
     * only when the Cut Paper button is pressed.
     */
    JTextField txtPercent = new JTextField();
    JButton btnPrintValidate = new JButton();
    JButton btnBarcode = new JButton();
    JComboBox cmbSymboly = new JComboBox();
    JTextField txtBarcodeW = new JTextField();
    JTextField txtBarcodeH = new JTextField();
    JComboBox cmbBarcodeAlign = new JComboBox();
    JComboBox cmbBarcodeTP = new JComboBox();
    JButton btnBitmap = new JButton();
    JTextField txtPicName = new JTextField();
    JComboBox cmbPicWidth = new JComboBox();
    JComboBox cmbPicAlign = new JComboBox();
    JButton btnSetPic = new JButton();
    JTextField txtPicIndex = new JTextField();
    JButton btnSetTopLogo = new JButton();
    JTextField txtTopLogo = new JTextField();
    JButton btnSetBottomLogo = new JButton();
    JTextField txtBottomLogo = new JTextField();
    /**
     * Shared text for Print normal, Print Immediately, Validate Data and Print barcode, so one
     * edit feeds all four; choosing a symbology in cmbSymboly overwrites it with that symbology's
     * sample data.
     */
    JTextArea txtText = new JTextArea();
    JButton btnCheckHealth = new JButton();
    JComboBox cmbCheckHealth = new JComboBox();
    JButton btnRotate = new JButton();
    JComboBox cmbRotate = new JComboBox();

    JPanel EscTest = new JPanel();
    JPanel panelProp = new JPanel();
    /**
     * Number put in place of the first '#' of an escape sequence when btnAddEsc appends it to
     * txtEsc, for example the bitmap number, feed line count or font index.
     */
    JTextField txtParam = new JTextField();
    JButton btnValidate = new JButton();
    JButton btnPrintEsc = new JButton();
    JButton btnClearEsc = new JButton();
    JList jList2 = new JList();
    JButton btnPropRefresh = new JButton();
    JButton btnMapMode = new JButton();
    JComboBox cmbMapMode = new JComboBox();
    JCheckBox chkPowerStatus = new JCheckBox();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JLabel jLabel9 = new JLabel();
    JButton btnMarkFeed = new JButton();
    JComboBox cmbMarkfeed = new JComboBox();
    JLabel jLabel10 = new JLabel();
    /**
     * One printer control object for the whole frame; it is created unopened, and every printer
     * handler works on this same instance, so open, claim and enable made through the buttons
     * carry over to all later calls.
     */
    POSPrinter m_printer = new POSPrinter();
    /**
     * One cash drawer control object, likewise created unopened and shared by every handler on the
     * CashDrawer tab.
     */
    CashDrawer m_cashDrawer = new CashDrawer();
    JLabel jLabel11 = new JLabel();
    /**
     * Single status line for every handler: setResultInfo writes success text or error details
     * here, and the check-health buttons put the device's health text here instead.
     */
    JLabel lblResult = new JLabel();
    JButton btnResultClear = new JButton();
    JButton btnExit = new JButton();
    JComboBox cmbEscList = new JComboBox();
    JButton btnAddEsc = new JButton();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextArea txtProperties = new JTextArea();
    JList jList1 = new JList();
    JScrollPane jScrollPane2 = new JScrollPane();
    /**
     * Printer event log; outputCompleteOccurred and the non-drawer branch of statusUpdateOccurred
     * append to it, so it grows until the program ends.
     */
    JTextArea txtEvents = new JTextArea();
    JScrollPane jScrollPane3 = new JScrollPane();
    JTextArea txtEsc = new JTextArea();
    JTextField txtCharSet = new JTextField();
    JCheckBox chkRecLetterQuality = new JCheckBox();
    JButton btnFontStyle = new JButton();
    JTextField txtFontStyle = new JTextField();
    JTextField txtRecLineChars = new JTextField();
    JButton btnRecLineChars = new JButton();
    JButton btnRecLineHeight = new JButton();
    JButton btnRecLineSpace = new JButton();
    JTextField txtRecLineHeight = new JTextField();
    JTextField txtRecLineSpaceing = new JTextField();
    JButton btnCharSet = new JButton();
    /**
     * In expressions inside this class the simple name CashDrawer resolves to this panel field,
     * not to the jpos type, because a variable takes precedence over a type of the same name; the
     * type still works where only a type can appear, as in the m_cashDrawer declaration.
     */
    JPanel CashDrawer = new JPanel();
    JButton btnCDOpen = new JButton();
    JButton btnCDClaim = new JButton();
    JCheckBox chkCDEnable = new JCheckBox();
    JButton btnCDClose = new JButton();
    JButton btnCDRelease = new JButton();
    JScrollPane jScrollPane4 = new JScrollPane();
    /**
     * Cash drawer event log; only the drawer opened and drawer closed status codes are appended
     * here.
     */
    JTextArea txtCDEvents = new JTextArea();
    JButton btnOpenCashDrawer = new JButton();
    JButton btnWaitForClose = new JButton();
    JCheckBox chkCDFreezeEvent = new JCheckBox();
    JTextField txtCDName = new JTextField();
    JTextField txtCDTimeOut = new JTextField();
    JButton btnCDInternal = new JButton();
    JButton btnCDExternal = new JButton();
    JButton btnCDInteractive = new JButton();
    JButton btnUpdateFirmware = new JButton();
    JTextField txtFirmware = new JTextField();
    /**
     * When selected, get_rotate adds PTR_RP_BITMAP to the chosen rotation so rotatePrint applies
     * it to bitmaps rather than to text.
     */
    JCheckBox chkRotateBitmap = new JCheckBox();

    //Construct the frame
    public frmMain()
    {
        // Window events must be enabled for processWindowEvent to be called with the closing event
        // that ends the program.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try
        {
            // Builds and wires every component; it must run before the frame is shown, since the
            // device listeners and combo contents are set up only here.
            jbInit();
        }
        catch(Exception e)
        {
            // A failure is only printed, so construction still finishes and main shows whatever
            // part of the window was built before the exception.
            e.printStackTrace();
        }
    }
    public static void main(String[] args)
    {
        // Builds the frame, which already registered its device listeners in jbInit, and shows it;
        // nothing else is needed to start, and the devices stay closed until the Open buttons are
        // pressed.
        new frmMain().setVisible(true);
    }
    //Component initialization
    private void jbInit() throws Exception  
    {
        // The content pane and every panel use a null layout, so each component gets its position
        // and size from setBounds, and the window does not re-layout when resized.
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(null);
        this.setSize(new Dimension(744, 596));
        this.setTitle("LR3000 Test");
        btnOpen.setText("Open");
        btnOpen.setBounds(new Rectangle(5, 8, 78, 23));
        // Each control's anonymous listener only forwards the event to a named handler method
        // further down, so changing a control's behaviour means editing that handler, not this
        // wiring.
        btnOpen.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnOpen_actionPerformed(e);
            }
        });
        panelPrinterBasic.setLayout(null);
        txtDeviceName.setText("LR3000");
        txtDeviceName.setBounds(new Rectangle(99, 10, 93, 22));
        btnClaim.setText("Claim");
        btnClaim.setBounds(new Rectangle(4, 35, 78, 23));
        btnClaim.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnClaim_actionPerformed(e);
            }
        });
        chkEnable.setText("Enable");
        chkEnable.setBounds(new Rectangle(12, 72, 117, 15));
        // The work for enabling and disabling is done on item state changes, which fire both when
        // clicked and when setSelected changes the state; the action listener added next calls an
        // empty handler.
        chkEnable.addItemListener(new java.awt.event.ItemListener()
        {
        	
        	
            public void itemStateChanged(ItemEvent e)
            {
            	
                chkEnable_itemStateChanged(e);
            }
        });
        chkEnable.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                chkEnable_actionPerformed(e);
            }
        });
        btnPrinterClose.setText("Close");
        btnPrinterClose.setBounds(new Rectangle(217, 7, 85, 23));
        btnPrinterClose.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnPrinterClose_actionPerformed(e);
            }
        });
        btnPrinterRelease.setText("Release");
        btnPrinterRelease.setBounds(new Rectangle(215, 37, 88, 23));
        btnPrinterRelease.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnPrinterRelease_actionPerformed(e);
            }
        });
        chkTransaction.setText("Transaction");
        chkTransaction.setBounds(new Rectangle(12, 90, 140, 18));
        // As with chkEnable, the transaction mode change is driven by the item listener below;
        // this action handler has an empty body.
        chkTransaction.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                chkTransaction_actionPerformed(e);
            }
        });
        chkTransaction.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                chkTransaction_itemStateChanged(e);
            }
        });
        chkAsync.setText("Async mode");
        chkAsync.setBounds(new Rectangle(12, 111, 150, 16));
        chkAsync.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                chkAsync_itemStateChanged(e);
            }
        });
        chkFlagIdle.setText("Flay when Idle");
        chkFlagIdle.setBounds(new Rectangle(12, 133, 149, 16));
        chkFlagIdle.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                chkFlagIdle_itemStateChanged(e);
            }
        });
        chkFreezeEvent.setText("Freeze events");
        chkFreezeEvent.setBounds(new Rectangle(12, 153, 169, 20));
        chkFreezeEvent.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                chkFreezeEvent_itemStateChanged(e);
            }
        });
        txtTimeout.setText("1000");
        txtTimeout.setBounds(new Rectangle(99, 40, 94, 21));
        chkCoverOpen.setText("Cover Open");
        chkCoverOpen.setBounds(new Rectangle(12, 366, 117, 16));
        // Clicking the cover checkbox by hand reaches an empty handler; the box is an indicator
        // that updateStatus sets from device events.
        chkCoverOpen.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                chkCoverOpen_actionPerformed(e);
            }
        });
        chkNoPaper.setText("No Paper");
        chkNoPaper.setBounds(new Rectangle(12, 386, 123, 13));
        chkLowPaper.setText("Paper Low");
        chkLowPaper.setBounds(new Rectangle(12, 400, 139, 17));
        chkIdle.setText("Idle");
        chkIdle.setBounds(new Rectangle(12, 417, 147, 16));
        btnPrintNormal.setText("Print normal");
        btnPrintNormal.setBounds(new Rectangle(214, 82, 103, 29));
        btnPrintNormal.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnPrintNormal_actionPerformed(e);
            }
        });
        btnPrintImmediate.setText("Print Immediately");
        btnPrintImmediate.setBounds(new Rectangle(351, 82, 162, 33));
        btnPrintImmediate.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnPrintImmediate_actionPerformed(e);
            }
        });
        btnCutPaper.setText("Cut Paper");
        btnCutPaper.setBounds(new Rectangle(213, 121, 103, 29));
        btnCutPaper.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCutPaper_actionPerformed(e);
            }
        });
        txtPercent.setText("100");
        txtPercent.setBounds(new Rectangle(318, 126, 37, 22));
        btnPrintValidate.setText("Validate Data");
        btnPrintValidate.setBounds(new Rectangle(520, 80, 127, 35));
        btnPrintValidate.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnPrintValidate_actionPerformed(e);
            }
        });
        btnBarcode.setText("Print barcode");
        btnBarcode.setBounds(new Rectangle(215, 162, 106, 28));
        btnBarcode.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnBarcode_actionPerformed(e);
            }
        });
        // Barcode width and height default to 10 and are parsed with Integer.parseInt when Print
        // barcode is pressed; printBarCode receives the height before the width.
        txtBarcodeW.setText("10");
        txtBarcodeW.setBounds(new Rectangle(442, 176, 45, 19));
        txtBarcodeH.setText("10");
        txtBarcodeH.setBounds(new Rectangle(493, 176, 51, 19));
        btnBitmap.setText("print Bitmap");
        btnBitmap.setBounds(new Rectangle(213, 217, 106, 28));
        btnBitmap.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnBitmap_actionPerformed(e);
            }
        });
        // Default bitmap path shared by print Bitmap and set picture; both pass this text
        // unchanged to the printer service.
        txtPicName.setText("c:\\tmp\\2.bmp");
        txtPicName.setBounds(new Rectangle(320, 225, 136, 24));
        btnSetPic.setText("set picture");
        btnSetPic.setBounds(new Rectangle(213, 260, 106, 28));
        btnSetPic.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnSetPic_actionPerformed(e);
            }
        });
        txtPicIndex.setText("1");
        txtPicIndex.setBounds(new Rectangle(320, 263, 38, 24));
        btnSetTopLogo.setText("Set top logo");
        btnSetTopLogo.setBounds(new Rectangle(213, 304, 106, 28));
        btnSetTopLogo.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnSetTopLogo_actionPerformed(e);
            }
        });
        // Text passed to setLogo for the top logo; it is printed later when the receipt data
        // contains the top-logo escape sequence.
        txtTopLogo.setText("Examplecorp MP4000");
        txtTopLogo.setBounds(new Rectangle(320, 308, 127, 23));
        btnSetBottomLogo.setText("Set bottom logo");
        btnSetBottomLogo.setBounds(new Rectangle(215, 352, 106, 28));
        btnSetBottomLogo.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnSetBottomLogo_actionPerformed(e);
            }
        });
        txtBottomLogo.setText("Sampleworks LR3000");
        txtBottomLogo.setBounds(new Rectangle(320, 354, 137, 24));
        txtText.setBorder(BorderFactory.createLoweredBevelBorder());
        // Starting receipt text; it is set again as the last step of jbInit, because filling the
        // symbology combo replaces it.
        txtText.setText("1234567890\n\r");
        txtText.setLineWrap(true);
        txtText.setBounds(new Rectangle(320, 9, 309, 64));
        btnCheckHealth.setText("Check health");
        btnCheckHealth.setBounds(new Rectangle(463, 261, 103, 29));
        btnCheckHealth.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCheckHealth_actionPerformed(e);
            }
        });
        btnRotate.setActionCommand("Rotate print");
        btnRotate.setHorizontalAlignment(SwingConstants.LEFT);
        btnRotate.setText("Rotate print");
        btnRotate.setVerticalTextPosition(SwingConstants.TOP);
        btnRotate.setBounds(new Rectangle(449, 304, 160, 32));
        btnRotate.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnRotate_actionPerformed(e);
            }
        });
        EscTest.setLayout(null);
        // The parameter defaults to 1, so an added ESC|#lF line becomes a one-line feed unless the
        // user changes it.
        txtParam.setText("1");
        txtParam.setBounds(new Rectangle(564, 151, 27, 27));
        btnValidate.setText("Validate data");
        btnValidate.setBounds(new Rectangle(8, 409, 108, 28));
        btnValidate.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnValidate_actionPerformed(e);
            }
        });
        btnPrintEsc.setText("Print");
        btnPrintEsc.setBounds(new Rectangle(140, 409, 113, 30));
        btnPrintEsc.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnPrintEsc_actionPerformed(e);
            }
        });
        btnClearEsc.setText("clear");
        btnClearEsc.setBounds(new Rectangle(268, 239, 69, 32));
        btnClearEsc.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnClearEsc_actionPerformed(e);
            }
        });
        panelProp.setLayout(null);
        btnPropRefresh.setText("refresh");
        btnPropRefresh.setBounds(new Rectangle(25, 421, 110, 24));
        btnPropRefresh.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnPropRefresh_actionPerformed(e);
            }
        });

        btnMapMode.setText("Map mode");
        btnMapMode.setBounds(new Rectangle(377, 35, 134, 28));
        btnMapMode.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnMapMode_actionPerformed(e);
            }
        });

        cmbRotate.setBounds(new Rectangle(611, 327, 91, 20));
        cmbCheckHealth.setBounds(new Rectangle(570, 267, 112, 20));
        cmbPicAlign.setBounds(new Rectangle(570, 226, 112, 20));
        cmbPicWidth.setBounds(new Rectangle(464, 226, 100, 21));
        cmbBarcodeAlign.setBounds(new Rectangle(551, 176, 78, 19));
        cmbBarcodeTP.setBounds(new Rectangle(634, 176, 75, 19));
        cmbSymboly.setBounds(new Rectangle(320, 176, 117, 19));
        // Registered before initBarcodeSymboly fills the list, so adding the first item, which
        // selects it, already fires this listener and writes a barcode sample into txtText.
        cmbSymboly.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cmbSymboly_actionPerformed(e);
            }
        });
        tab.setToolTipText("");
        // The tab pane covers most of the window; the result label, Clear and Exit sit below it on
        // the content pane and stay visible on every tab.
        tab.setBounds(new Rectangle(7, 9, 722, 495));
        cmbMapMode.setBounds(new Rectangle(514, 39, 115, 22));
        jList2.setBounds(new Rectangle(358, 5, 0, 0));
        // Starts checked as online; updateStatus changes it only when the printer reports the
        // power online or offline codes.
        chkPowerStatus.setSelected(true);
        chkPowerStatus.setText("On line");
        chkPowerStatus.setBounds(new Rectangle(12, 435, 135, 18));
        jLabel2.setText("Symboly");
        jLabel2.setBounds(new Rectangle(323, 157, 93, 16));
        jLabel3.setText("w");
        jLabel3.setBounds(new Rectangle(442, 160, 51, 13));
        jLabel4.setText("h");
        jLabel4.setBounds(new Rectangle(497, 155, 23, 18));
        jLabel5.setText("Align");
        jLabel5.setBounds(new Rectangle(558, 153, 46, 20));
        jLabel6.setText("Text position");
        jLabel6.setBounds(new Rectangle(636, 156, 71, 17));
        jLabel7.setText("Width");
        jLabel7.setBounds(new Rectangle(464, 205, 50, 19));
        jLabel8.setText("Align");
        jLabel8.setBounds(new Rectangle(575, 208, 94, 14));
        jLabel9.setText("File Name");
        jLabel9.setBounds(new Rectangle(322, 210, 107, 13));
        btnMarkFeed.setText("Markfeed");
        btnMarkFeed.setBounds(new Rectangle(213, 394, 106, 28));
        btnMarkFeed.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnMarkFeed_actionPerformed(e);
            }
        });
        cmbMarkfeed.setBounds(new Rectangle(320, 399, 135, 25));
        jLabel10.setText("Esc text");
        jLabel10.setBounds(new Rectangle(14, 17, 106, 18));
        jLabel11.setText("Result:");
        jLabel11.setBounds(new Rectangle(33, 514, 49, 23));
        lblResult.setBorder(BorderFactory.createLoweredBevelBorder());
        lblResult.setBounds(new Rectangle(82, 513, 443, 27));
        btnResultClear.setText("Clear");
        btnResultClear.setBounds(new Rectangle(532, 515, 82, 24));
        btnResultClear.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnResultClear_actionPerformed(e);
            }
        });
        btnExit.setText("Exit");
        btnExit.setBounds(new Rectangle(646, 514, 82, 26));
        btnExit.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnExit_actionPerformed(e);
            }
        });
        cmbEscList.setBounds(new Rectangle(281, 149, 280, 29));
        btnAddEsc.setText("Add");
        btnAddEsc.setBounds(new Rectangle(597, 153, 79, 24));
        btnAddEsc.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnAddEsc_actionPerformed(e);
            }
        });
        jScrollPane1.setBounds(new Rectangle(11, 22, 347, 390));
        jScrollPane2.setBounds(new Rectangle(9, 181, 192, 179));
        jScrollPane3.setBounds(new Rectangle(19, 54, 240, 344));
        // The Properties tab edit fields start at 0 and are replaced with the device's values each
        // time refresh succeeds.
        txtCharSet.setText("0");
        txtCharSet.setBounds(new Rectangle(513, 73, 43, 23));
        chkRecLetterQuality.setToolTipText("");
        chkRecLetterQuality.setText("RecLetterQuality");
        chkRecLetterQuality.setBounds(new Rectangle(384, 221, 140, 20));
        chkRecLetterQuality.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                chkRecLetterQuality_itemStateChanged(e);
            }
        });
        btnFontStyle.setText("Font Style");
        btnFontStyle.setBounds(new Rectangle(377, 257, 134, 28));
        btnFontStyle.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnFontStyle_actionPerformed(e);
            }
        });
        txtFontStyle.setText("1");
        txtFontStyle.setBounds(new Rectangle(513, 258, 43, 23));
        txtRecLineChars.setText("0");
        txtRecLineChars.setBounds(new Rectangle(513, 108, 43, 23));
        btnRecLineChars.setText("RecLineChars");
        btnRecLineChars.setBounds(new Rectangle(377, 106, 134, 28));
        btnRecLineChars.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnRecLineChars_actionPerformed(e);
            }
        });
        btnRecLineHeight.setText("RecLineHeight");
        btnRecLineHeight.setBounds(new Rectangle(377, 147, 134, 28));
        btnRecLineHeight.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnRecLineHeight_actionPerformed(e);
            }
        });
        btnRecLineSpace.setText("RecLineSpacing");
        btnRecLineSpace.setBounds(new Rectangle(377, 184, 134, 28));
        btnRecLineSpace.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnRecLineSpace_actionPerformed(e);
            }
        });
        txtRecLineHeight.setText("0");
        txtRecLineHeight.setBounds(new Rectangle(513, 149, 43, 23));
        txtRecLineSpaceing.setText("0");
        txtRecLineSpaceing.setBounds(new Rectangle(513, 191, 43, 23));
        btnCharSet.setText("CharacterSet");
        btnCharSet.setBounds(new Rectangle(377, 70, 134, 28));
        btnCharSet.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCharSet_actionPerformed(e);
            }
        });
        CashDrawer.setLayout(null);
        btnCDOpen.setText("Open");
        btnCDOpen.setBounds(new Rectangle(24, 30, 98, 28));
        btnCDOpen.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCDOpen_actionPerformed(e);
            }
        });
        btnCDClaim.setText("Claim");
        btnCDClaim.setBounds(new Rectangle(24, 68, 98, 28));
        btnCDClaim.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCDClaim_actionPerformed(e);
            }
        });
        chkCDEnable.setText("Enable");
        chkCDEnable.setBounds(new Rectangle(32, 109, 98, 24));
        chkCDEnable.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                chkCDEnable_itemStateChanged(e);
            }
        });
        btnCDClose.setText("Close");
        btnCDClose.setBounds(new Rectangle(206, 30, 98, 28));
        btnCDClose.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCDClose_actionPerformed(e);
            }
        });
        btnCDRelease.setText("Release");
        btnCDRelease.setBounds(new Rectangle(208, 68, 98, 28));
        btnCDRelease.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCDRelease_actionPerformed(e);
            }
        });
        jScrollPane4.setBounds(new Rectangle(22, 174, 220, 226));
        btnOpenCashDrawer.setText("Open cash drawer");
        btnOpenCashDrawer.setBounds(new Rectangle(282, 145, 155, 28));
        btnOpenCashDrawer.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnOpenCashDrawer_actionPerformed(e);
            }
        });
        btnWaitForClose.setText("Wait for close");
        btnWaitForClose.setBounds(new Rectangle(282, 184, 154, 28));
        btnWaitForClose.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnWaitForClose_actionPerformed(e);
            }
        });
        chkCDFreezeEvent.setText("Freeze events");
        chkCDFreezeEvent.setBounds(new Rectangle(32, 135, 124, 19));
        chkCDFreezeEvent.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                chkCDFreezeEvent_itemStateChanged(e);
            }
        });
        // Default logical name for the cash drawer; the printer uses the separate txtDeviceName
        // field, so the two devices are opened independently.
        txtCDName.setText("LR3000CD");
        txtCDName.setBounds(new Rectangle(121, 32, 74, 26));
        // Claim timeout for the cash drawer, parsed like the printer one when its Claim button is
        // pressed.
        txtCDTimeOut.setText("1000");
        txtCDTimeOut.setBounds(new Rectangle(120, 72, 75, 24));
        txtCDEvents.setLineWrap(true);
        btnCDInternal.setText("Check Internal health");
        btnCDInternal.setBounds(new Rectangle(496, 143, 157, 29));
        btnCDInternal.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCDInternal_actionPerformed(e);
            }
        });
        btnCDExternal.setText("Check External Health");
        btnCDExternal.setBounds(new Rectangle(496, 184, 157, 29));
        btnCDExternal.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCDExternal_actionPerformed(e);
            }
        });
        btnCDInteractive.setText("Check Interactive Health");
        btnCDInteractive.setBounds(new Rectangle(496, 228, 157, 29));
        btnCDInteractive.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCDInteractive_actionPerformed(e);
            }
        });
        btnUpdateFirmware.setText("Update Firmware");
        btnUpdateFirmware.setBounds(new Rectangle(214, 429, 106, 28));
        btnUpdateFirmware.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnUpdateFirmware_actionPerformed(e);
            }
        });
        // File passed unchanged to updateFirmware; progress of the update is reported by the
        // printer as status update events.
        txtFirmware.setText("c:\\tmp\\partial.bin");
        txtFirmware.setBounds(new Rectangle(320, 433, 177, 23));
        chkRotateBitmap.setText("Bitmap");
        chkRotateBitmap.setBounds(new Rectangle(614, 304, 85, 14));
        EscTest.add(btnClearEsc, null);
        EscTest.add(btnValidate, null);
        EscTest.add(btnPrintEsc, null);
        EscTest.add(jLabel10, null);
        EscTest.add(cmbEscList, null);
        EscTest.add(txtParam, null);
        EscTest.add(btnAddEsc, null);
        EscTest.add(jScrollPane3, null);
        jScrollPane3.getViewport().add(txtEsc, null);
        panelPrinterBasic.add(btnOpen, null);
        panelPrinterBasic.add(txtDeviceName, null);
        panelPrinterBasic.add(btnClaim, null);
        panelPrinterBasic.add(txtTimeout, null);
        panelPrinterBasic.add(chkEnable, null);
        panelPrinterBasic.add(chkTransaction, null);
        panelPrinterBasic.add(chkAsync, null);
        panelPrinterBasic.add(chkFlagIdle, null);
        panelPrinterBasic.add(chkFreezeEvent, null);
        panelPrinterBasic.add(btnPrinterClose, null);
        panelPrinterBasic.add(btnPrinterRelease, null);
        panelPrinterBasic.add(chkCoverOpen, null);
        panelPrinterBasic.add(chkNoPaper, null);
        panelPrinterBasic.add(chkLowPaper, null);
        panelPrinterBasic.add(chkIdle, null);
        panelPrinterBasic.add(txtText, null);
        panelPrinterBasic.add(btnPrintNormal, null);
        panelPrinterBasic.add(btnPrintImmediate, null);
        panelPrinterBasic.add(btnPrintValidate, null);
        panelPrinterBasic.add(btnSetBottomLogo, null);
        panelPrinterBasic.add(btnBarcode, null);
        panelPrinterBasic.add(cmbPicWidth, null);
        panelPrinterBasic.add(btnSetPic, null);
        panelPrinterBasic.add(btnSetTopLogo, null);
        panelPrinterBasic.add(txtTopLogo, null);
        panelPrinterBasic.add(btnCheckHealth, null);
        panelPrinterBasic.add(btnBitmap, null);
        panelPrinterBasic.add(chkPowerStatus, null);
        panelPrinterBasic.add(cmbSymboly, null);
        panelPrinterBasic.add(txtBarcodeW, null);
        panelPrinterBasic.add(txtBarcodeH, null);
        panelPrinterBasic.add(cmbBarcodeAlign, null);
        panelPrinterBasic.add(cmbBarcodeTP, null);
        panelPrinterBasic.add(jLabel2, null);
        panelPrinterBasic.add(jLabel3, null);
        panelPrinterBasic.add(jLabel4, null);
        panelPrinterBasic.add(jLabel5, null);
        panelPrinterBasic.add(jLabel6, null);
        panelPrinterBasic.add(txtPicName, null);
        panelPrinterBasic.add(txtPicIndex, null);
        panelPrinterBasic.add(jLabel7, null);
        panelPrinterBasic.add(jLabel8, null);
        panelPrinterBasic.add(jLabel9, null);
        panelPrinterBasic.add(btnMarkFeed, null);
        panelPrinterBasic.add(cmbMarkfeed, null);
        panelPrinterBasic.add(btnCutPaper, null);
        panelPrinterBasic.add(txtPercent, null);
        panelPrinterBasic.add(cmbCheckHealth, null);
        panelPrinterBasic.add(cmbPicAlign, null);
        panelPrinterBasic.add(btnRotate, null);
        panelPrinterBasic.add(jScrollPane2, null);
        panelPrinterBasic.add(btnUpdateFirmware, null);
        panelPrinterBasic.add(txtFirmware, null);
        panelPrinterBasic.add(txtBottomLogo, null);
        panelPrinterBasic.add(cmbRotate, null);
        panelPrinterBasic.add(chkRotateBitmap, null);
        jScrollPane2.getViewport().add(txtEvents, null);
        // Tabs are added in this order, so their indices are PrinterBasic 0, EscTest 1, Properties
        // 2 and CashDrawer 3.
        tab.add(panelPrinterBasic, "PrinterBasic");
        tab.add(EscTest, "EscTest");
        tab.add(panelProp, "Properties");
        panelProp.add(jList2, null);
        panelProp.add(btnPropRefresh, null);
        panelProp.add(jScrollPane1, null);
        panelProp.add(txtFontStyle, null);
        panelProp.add(btnFontStyle, null);
        panelProp.add(chkRecLetterQuality, null);
        panelProp.add(btnRecLineSpace, null);
        panelProp.add(txtRecLineSpaceing, null);
        panelProp.add(txtRecLineHeight, null);
        panelProp.add(btnRecLineHeight, null);
        panelProp.add(txtRecLineChars, null);
        panelProp.add(btnRecLineChars, null);
        panelProp.add(btnMapMode, null);
        panelProp.add(btnCharSet, null);
        panelProp.add(txtCharSet, null);
        panelProp.add(cmbMapMode, null);
        tab.add(CashDrawer, "CashDrawer");
        jScrollPane1.getViewport().add(txtProperties, null);
        contentPane.add(jLabel11, null);
        contentPane.add(lblResult, null);
        contentPane.add(btnExit, null);
        contentPane.add(tab, null);
        CashDrawer.add(btnCDOpen, null);
        CashDrawer.add(btnCDClose, null);
        CashDrawer.add(btnCDRelease, null);
        CashDrawer.add(btnOpenCashDrawer, null);
        CashDrawer.add(txtCDName, null);
        CashDrawer.add(jScrollPane4, null);
        CashDrawer.add(chkCDEnable, null);
        CashDrawer.add(btnCDClaim, null);
        CashDrawer.add(txtCDTimeOut, null);
        CashDrawer.add(chkCDFreezeEvent, null);
        CashDrawer.add(btnWaitForClose, null);
        CashDrawer.add(btnCDInternal, null);
        CashDrawer.add(btnCDExternal, null);
        CashDrawer.add(btnCDInteractive, null);
        contentPane.add(btnResultClear, null);

        jScrollPane4.getViewport().add(txtCDEvents, null);
        // Selecting the Esc tab and then index 0 leaves PrinterBasic as the tab shown at start.
        tab.setSelectedComponent(EscTest);
        tab.setSelectedIndex(0);
        // The first addItem here selects Upca and fires cmbSymboly's action listener, which writes
        // the UPC-A sample digits into txtText.
        initBarcodeSymboly(cmbSymboly);
        initAlign(cmbBarcodeAlign);
        // The bitmap alignment combo gets the same Left, Center, Right entries and editable text
        // as the barcode one, and both are read by get_align.
        initAlign(cmbPicAlign);
        initBarcodeTextPostion(cmbBarcodeTP);
        initPicWidth(cmbPicWidth);
        // The listeners are attached before any open call, so events the services raise from the
        // moment the devices are opened reach this frame.
        m_printer.addOutputCompleteListener(this);
        m_printer.addStatusUpdateListener(this);
        // The cash drawer's status events go to the same statusUpdateOccurred as the printer's,
        // which separates them by status code.
        m_cashDrawer.addStatusUpdateListener(this);
        initCheckHealth();
        initRotation();
        initMarkfeed();
        initEscCommands();
        initMapMode();
        // Restores the default receipt text after the symbology combo overwrote it with a barcode
        // sample during setup.
        txtText.setText("1234567890\n\r");
    }
    //Overridden so we can exit when window is closed
    protected void processWindowEvent(WindowEvent e)
    {
        // The superclass call runs first so registered window listeners still see the event before
        // the process ends.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            // Closing the window exits with status 0 without closing or releasing either device.
            System.exit(0);
        }
    }

    /**
     * Builds one line from the exception; for example error code 111, extended code 0 and message
     * "x" show as "ErrorCode=111, ExtendCode=0 ,msg=x".
     */
    private void setResultInfo(JposException e)
    {
        int code = e.getErrorCode();
        int codeex = e.getErrorCodeExtended();
        String msg = e.getMessage();
        String str = new String("ErrorCode=");
        str = str +  code +", ExtendCode=" + codeex + " ,msg=" + msg;
        lblResult.setText(str);
    }
    /**
     * Plain message overload used for the success texts of every handler.
     */
    private void setResultInfo(String msg)
    {
        lblResult.setText(msg);
    }
    /**
     * Called before some device calls so that a message from an earlier action does not stay on
     * screen if the call then blocks or fails.
     */
    private void resetResultInfo()
    {
        lblResult.setText("");
    }

    /**
     * Opens the printer by the logical name typed in txtDeviceName; the error text is shown if
     * that name cannot be found or the device is already open.
     */
    void btnOpen_actionPerformed(ActionEvent e)
    {
        try
        {
            m_printer.open(txtDeviceName.getText());
            setResultInfo("Opened");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Claims exclusive access with the typed timeout; text that is not an integer raises
     * NumberFormatException, which this catch does not handle, so the result label is not updated.
     */
    void btnClaim_actionPerformed(ActionEvent e)
    {
        try
        {
            m_printer.claim(Integer.parseInt(txtTimeout.getText()));
            setResultInfo("Claimed");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * The item listener already enables and disables the device, so this action handler has
     * nothing to do.
     */
    void chkEnable_actionPerformed(ActionEvent e)
    {
    }

    void chkCoverOpen_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Checking starts transaction mode on the receipt station so following output is buffered;
     * unchecking sends PTR_TP_NORMAL, which ends the transaction and prints what was buffered.
     */
    void chkTransaction_itemStateChanged(ItemEvent e)
    {
        try
        {
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                m_printer.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_TP_TRANSACTION);
            }
            else
            {
                m_printer.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_TP_NORMAL);
            }
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }


    }

    /**
     * Enabling is required before the printer accepts output; if setDeviceEnabled throws, the
     * checkbox keeps its new state while the label shows the error.
     */
    void chkEnable_itemStateChanged(ItemEvent e)
    {
        try
        {
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                m_printer.setDeviceEnabled(true);
                setResultInfo("Device Enabled");
            }
            else
            {
                m_printer.setDeviceEnabled( false );
                // The box is already unchecked when this branch runs, since the item event reports
                // a deselection.
                chkEnable.setSelected(false);
                setResultInfo("Device Disabled");
            }
        }
        catch (JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Ends the JVM with status 1, leaving both devices as they are.
     */
    void btnExit_actionPerformed(ActionEvent e)
    {
        System.exit(1);
    }

    /**
     * Closes the printer; per JavaPOS this also gives up the claim and disables it, so the Enable
     * checkbox is not changed by this call.
     */
    void btnPrinterClose_actionPerformed(ActionEvent e)
    {
        try
        {
            m_printer.close();
            setResultInfo("Closed");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Releases the exclusive claim but keeps the device open, so Claim can be pressed again
     * without reopening.
     */
    void btnPrinterRelease_actionPerformed(ActionEvent e)
    {
        try
        {
            m_printer.release();
            setResultInfo("Released");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }

    }

    /**
     * Sends txtText to the receipt station as normal output; in async mode the success message
     * only means the request was queued, and completion arrives later as an OutputCompleteEvent.
     */
    void btnPrintNormal_actionPerformed(ActionEvent e)
    {
        try
        {
            m_printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, txtText.getText());
            setResultInfo("PrintNormal successfully");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * printImmediate sends the text at once even while other output is queued or a transaction is
     * open.
     */
    void btnPrintImmediate_actionPerformed(ActionEvent e)
    {
        try
        {
            m_printer.printImmediate(POSPrinterConst.PTR_S_RECEIPT, txtText.getText());
            setResultInfo("PrintImmediate Successfully");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * validateData checks whether the text and its escape sequences could be printed, without
     * printing anything.
     */
    void btnPrintValidate_actionPerformed(ActionEvent e)
    {
        try
        {
            m_printer.validateData(POSPrinterConst.PTR_S_RECEIPT, txtText.getText());
            setResultInfo("ValidateData OK");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * The typed percentage is parsed here; text that is not an integer raises
     * NumberFormatException, which the JposException catch does not handle.
     */
    void btnCutPaper_actionPerformed(ActionEvent e)
    {
        try
        {
            m_printer.cutPaper(Integer.parseInt(txtPercent.getText()));
            setResultInfo("cutPaper OK");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }

    }

    /**
     * Entry order here must match the case indices in get_barcode, which maps position to
     * symbology constant; for example index 11 (sCode128) maps to PTR_BCS_Code128.
     */
    private void initBarcodeSymboly(JComboBox cmbSymboly)
    {
        cmbSymboly.addItem(new String("Upca"));
        cmbSymboly.addItem(new String("Upce"));
        cmbSymboly.addItem(new String("Jan8"));
        cmbSymboly.addItem(new String("Ean8"));
        cmbSymboly.addItem(new String("Jan13"));
        cmbSymboly.addItem(new String("Ean13"));
        cmbSymboly.addItem(new String("Tf"));
        cmbSymboly.addItem(new String("Itf"));
        cmbSymboly.addItem(new String("Codabar"));
        cmbSymboly.addItem(new String("Code39"));
        cmbSymboly.addItem(new String("Code93"));
        cmbSymboly.addItem(new String("sCode128"));
        cmbSymboly.addItem(new String("UpcaS"));
        cmbSymboly.addItem(new String("UpceS"));
        cmbSymboly.addItem(new String("Upcd1"));
        cmbSymboly.addItem(new String("Upcd2"));
        cmbSymboly.addItem(new String("Upcd3"));
        cmbSymboly.addItem(new String("Upcd4"));
        cmbSymboly.addItem(new String("Upcd5"));
        cmbSymboly.addItem(new String("Ean8S"));
        cmbSymboly.addItem(new String("Ean13S"));
        cmbSymboly.addItem(new String("Ean128"));
        cmbSymboly.addItem(new String("Ocra"));
        cmbSymboly.addItem(new String("Ocrb"));
        cmbSymboly.addItem(new String("Pdf417"));
        cmbSymboly.addItem(new String("Maxicode"));
        cmbSymboly.addItem(new String("Other"));
        cmbSymboly.setSelectedIndex(0);
    }

    /**
     * The combo is editable so a number can be typed; get_align maps the three names to constants
     * and parses anything else as an integer.
     */
    private void initAlign(JComboBox cmbBarcodeAlign)
    {
        cmbBarcodeAlign.setEditable(true);
        cmbBarcodeAlign.addItem(new String("Left"));
        cmbBarcodeAlign.addItem(new String("Center"));
        cmbBarcodeAlign.addItem(new String("Right"));

        cmbBarcodeAlign.setSelectedIndex(0);
    }

    /**
     * Selecting index 2 makes Below the starting text position, matching
     * get_barcode_text_position's fallback.
     */
    private void initBarcodeTextPostion(JComboBox cmbBarcodeTP)
    {
        cmbBarcodeTP.addItem(new String("None"));
        cmbBarcodeTP.addItem(new String("Above"));
        cmbBarcodeTP.addItem(new String("Below"));
        cmbBarcodeTP.setSelectedIndex(2);
    }

    /**
     * The only entry means PTR_BM_ASIS in get_picture_width; because the combo is editable, a
     * typed number becomes the bitmap width instead.
     */
    private void initPicWidth(JComboBox cmbPicWidth)
    {
        cmbPicWidth.addItem(new String("Same as pic"));
        cmbPicWidth.setEditable(true);
        cmbPicWidth.setSelectedIndex(0);

    }

    /**
     * Order must match getCheckHealth: Internal 0, External 1, Interactive 2.
     */
    private void initCheckHealth()
    {
        cmbCheckHealth.addItem(new String("Internal"));
        cmbCheckHealth.addItem(new String("External"));
        cmbCheckHealth.addItem(new String("Interactive"));
        cmbCheckHealth.setSelectedIndex(0);
    }

    /**
     * Order must match get_rotate: Normal 0, Right90 1, Left90 2, Rotate 180 3.
     */
    private void initRotation()
    {
        cmbRotate.addItem(new String("Normal"));
        cmbRotate.addItem(new String("Right90"));
        cmbRotate.addItem(new String("Left90"));
        cmbRotate.addItem(new String("Rotate 180"));
        cmbRotate.setSelectedIndex(0);
    }

    /**
     * Order must match get_markfeed: takeup 0, cutter 1, current top of form 2, next top of form
     * 3.
     */
    private void initMarkfeed()
    {
        cmbMarkfeed.addItem(new String("To Takeup"));
        cmbMarkfeed.addItem(new String("To Cutter"));
        cmbMarkfeed.addItem(new String("To CurrentTof"));
        cmbMarkfeed.addItem(new String("To NextTof"));
        cmbMarkfeed.setSelectedIndex(0);
    }

    /**
     * Turns the chosen symbology into its constant and then into sample data, replacing whatever
     * was in txtText, including text typed for normal printing.
     */
    void cmbSymboly_actionPerformed(ActionEvent e)
    {
        JComboBox cmb = (JComboBox)e.getSource();
        int barcode = get_barcode(cmb);
        String str = get_barcode_sample_text(barcode);
        txtText.setText(str);
    }

    /**
     * Maps the combo position to a JavaPOS symbology constant; the default -1 is reached when
     * nothing is selected, as getSelectedIndex then returns -1.
     */
    private int get_barcode(JComboBox cmbSymboly)
    {
        int index = cmbSymboly.getSelectedIndex();
        switch(index)
        {
        case 0:
            return POSPrinterConst.PTR_BCS_UPCA;
        case 1:
            return POSPrinterConst.PTR_BCS_UPCE;
        // The Jan8 and Ean8 entries both return PTR_BCS_EAN8, and Jan13 and Ean13 both return
        // PTR_BCS_EAN13, so those pairs behave the same.
        case 2:
            return POSPrinterConst.PTR_BCS_EAN8;
        case 3:
            return POSPrinterConst.PTR_BCS_EAN8;
        case 4:
            return POSPrinterConst.PTR_BCS_EAN13;
        case 5:
            return POSPrinterConst.PTR_BCS_EAN13;
        case 6:
            return POSPrinterConst.PTR_BCS_TF;
        case 7:
            return POSPrinterConst.PTR_BCS_ITF;
        case 8:
            return POSPrinterConst.PTR_BCS_Codabar;
        case 9:
            return POSPrinterConst.PTR_BCS_Code39;
        case 10:
            return POSPrinterConst.PTR_BCS_Code93;
        case 11:
            return POSPrinterConst.PTR_BCS_Code128;
        case 12:
            return POSPrinterConst.PTR_BCS_UPCA_S;
        case 13:
            return POSPrinterConst.PTR_BCS_UPCE_S;
        case 14:
            return POSPrinterConst.PTR_BCS_UPCD1;
        case 15:
            return POSPrinterConst.PTR_BCS_UPCD2;
        case 16:
            return POSPrinterConst.PTR_BCS_UPCD3;
        case 17:
            return POSPrinterConst.PTR_BCS_UPCD4;
        case 18:
            return POSPrinterConst.PTR_BCS_UPCD5;
        case 19:
            return POSPrinterConst.PTR_BCS_EAN8_S;
        case 20:
            return POSPrinterConst.PTR_BCS_EAN13_S;
        case 21:
            return POSPrinterConst.PTR_BCS_EAN128;
        case 22:
            return POSPrinterConst.PTR_BCS_OCRA;
        case 23:
            return POSPrinterConst.PTR_BCS_OCRB;
        case 24:
            return POSPrinterConst.PTR_BCS_PDF417;
        case 25:
            return POSPrinterConst.PTR_BCS_MAXICODE;
        case 26:
            return POSPrinterConst.PTR_BCS_OTHER;
        default:
            return -1;
        }
    }

    /**
     * Gives sample data for a symbology; the UPC-A, EAN-8 and EAN-13 samples have 11, 7 and 12
     * digits, one fewer than the full symbol.
     */
    private String get_barcode_sample_text(int barcode)
    {
        switch(barcode)
        {
        case POSPrinterConst.PTR_BCS_UPCA:
            return "12345678901";
        case POSPrinterConst.PTR_BCS_UPCE:
            return "123456";
        case POSPrinterConst.PTR_BCS_EAN8:
            return "1234567";
        case POSPrinterConst.PTR_BCS_EAN13:
            return "123456789012";
        // Many symbologies have no sample and yield an empty string, so choosing one of them
        // clears txtText.
        case POSPrinterConst.PTR_BCS_TF:
            return "";
        case POSPrinterConst.PTR_BCS_ITF:
            return "0123456789012345";
        case POSPrinterConst.PTR_BCS_Codabar:
            return "123-4567";
        case POSPrinterConst.PTR_BCS_Code39:
            return "ABC-123";
        case POSPrinterConst.PTR_BCS_Code93:
            return "ABC-123";
        case POSPrinterConst.PTR_BCS_Code128:
            return "Examplecorp";
        case POSPrinterConst.PTR_BCS_UPCA_S:
        case POSPrinterConst.PTR_BCS_UPCE_S:
        case POSPrinterConst.PTR_BCS_UPCD1:
        case POSPrinterConst.PTR_BCS_UPCD2:
        case POSPrinterConst.PTR_BCS_UPCD3:
        case POSPrinterConst.PTR_BCS_UPCD4:
        case POSPrinterConst.PTR_BCS_UPCD5:
        case POSPrinterConst.PTR_BCS_EAN8_S:
        case POSPrinterConst.PTR_BCS_EAN13_S:
        case POSPrinterConst.PTR_BCS_EAN128:
        case POSPrinterConst.PTR_BCS_OCRA:
        case POSPrinterConst.PTR_BCS_OCRB:
            return "";
        // PDF417 gets a plain sentence as sample text, while Code128 gets a single word.
        case POSPrinterConst.PTR_BCS_PDF417:
            return "Examplecorp: Always present in the best solutions.";
        case POSPrinterConst.PTR_BCS_MAXICODE:
            return "";
        case POSPrinterConst.PTR_BCS_OTHER:
        default:
            return "";
        }
    }

    /**
     * Reads the selected or typed alignment; it returns PTR_BC_ constants and is used for both
     * barcodes and bitmaps.
     */
    private int get_align(JComboBox jcmb)
    {
        Object  obj = jcmb.getSelectedItem();
        if(obj == null)
        {
            return POSPrinterConst.PTR_BC_LEFT;
        }
        // The cast assumes the selected item is a String, which holds for the list entries and for
        // text typed into the editable combo.
        String align = new String((String)obj );

        if(align.compareTo("Left")==0)
            return POSPrinterConst.PTR_BC_LEFT;
        if(align.compareTo("Center")==0)
            return POSPrinterConst.PTR_BC_CENTER;
        if(align.compareTo("Right")==0)
            return POSPrinterConst.PTR_BC_RIGHT;
        // Any other text is taken as a numeric alignment; text that is not an integer throws
        // NumberFormatException out of the calling handler.
        return Integer.parseInt(align);
    }
    /**
     * Positions 0 to 2 map to none, above and below; any other index, such as -1 for no selection,
     * also gives below.
     */
    private int get_barcode_text_position()
    {
        int tp = cmbBarcodeTP.getSelectedIndex();
        switch(tp)
        {
        case 0:
            return POSPrinterConst.PTR_BC_TEXT_NONE;
        case 1:
            return POSPrinterConst.PTR_BC_TEXT_ABOVE;
        case 2:
            return POSPrinterConst.PTR_BC_TEXT_BELOW;
        default:
            return POSPrinterConst.PTR_BC_TEXT_BELOW;

        }

    }

    /**
     * The width, height and alignment are read before the try, so a bad number stops the handler
     * before the label is cleared or the device is called.
     */
    void btnBarcode_actionPerformed(ActionEvent e)
    {
        int barcode = get_barcode(cmbSymboly);
        int w = Integer.parseInt(txtBarcodeW.getText());
        int h = Integer.parseInt(txtBarcodeH.getText());
        int align = get_align(cmbBarcodeAlign);
        int tp = get_barcode_text_position();
        try
        {
            resetResultInfo();
            // The JavaPOS argument order is station, data, symbology, height, width, alignment,
            // text position, which is why h comes before w.
            m_printer.printBarCode(POSPrinterConst.PTR_S_RECEIPT, txtText.getText(), barcode, h, w, align, tp);
            setResultInfo("PrintBarCode OK");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * "Same as pic" or no selection gives PTR_BM_ASIS, keeping the file's own width; typed text
     * must parse as an integer.
     */
    private int get_picture_width(JComboBox cmb)
    {
        Object  obj = cmb.getSelectedItem();
        if(obj == null)
        {
            return POSPrinterConst.PTR_BM_ASIS;
        }
        String width = (String)obj;
        if(width.compareTo("Same as pic")==0)
        {
            return POSPrinterConst.PTR_BM_ASIS;
        }
        // The parse happens inside the callers' try blocks, but NumberFormatException is not a
        // JposException and leaves the handler.
        return Integer.parseInt(width);
    }

    /**
     * Prints the bitmap file directly with the width and alignment chosen in the two combos shared
     * with set picture.
     */
    void btnBitmap_actionPerformed(ActionEvent e)
    {
        try
        {
            m_printer.printBitmap(POSPrinterConst.PTR_S_RECEIPT, txtPicName.getText(),
                                  get_picture_width(cmbPicWidth),
                                  get_align(cmbPicAlign));
            setResultInfo("PintBitmap OK");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Transaction mode is switched by chkTransaction_itemStateChanged; this action handler has an
     * empty body.
     */
    void chkTransaction_actionPerformed(ActionEvent e)
    {
    }

    /**
     * In async mode print methods return after queuing and each finished request raises an
     * OutputCompleteEvent with its output ID, which outputCompleteOccurred logs.
     */
    void chkAsync_itemStateChanged(ItemEvent e)
    {
        try
        {
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                m_printer.setAsyncMode(true);
                setResultInfo("Set Async mode");
            }
            else
            {
                m_printer.setAsyncMode(false);
                setResultInfo("Set sync mode");
            }
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * With the flag set, the printer raises an idle status event once its queue is empty, which
     * updateStatus shows by checking chkIdle.
     */
    void chkFlagIdle_itemStateChanged(ItemEvent e)
    {
        try
        {
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                m_printer.setFlagWhenIdle(true);
                setResultInfo("Checked flagWhenIdle flag");
            }
            else
            {
                m_printer.setFlagWhenIdle(false);
                setResultInfo("Unchecked FlagWhenIdle");
            }
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * While frozen, the devices hold their events instead of calling the listeners; unfreezing
     * delivers the held events to the logs.
     */
    void chkFreezeEvent_itemStateChanged(ItemEvent e)
    {
        try
        {
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                m_printer.setFreezeEvents(true);
                setResultInfo("Freeze event");
            }
            else
            {
                m_printer.setFreezeEvents(false);
                setResultInfo("Unfreeze event");
            }
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }

    }


    //interface OutputCompleteListener
    public void outputCompleteOccurred(OutputCompleteEvent e)
    {
        // The ID matches the OutputID the printer gave the asynchronous request when it was
        // queued, so completions can be paired with requests.
        int outputid = e.getOutputID();
        String msg = new String("OuputComplete: ");
        msg += outputid;
        // debugmsg has an empty body, so only the append to the text area below has any effect.
        debugmsg(msg);
        // Appends rather than replaces, so the log keeps every completion since start-up.
        txtEvents.setText(txtEvents.getText() + msg + "\n\r");
    }

    public void statusUpdateOccurred(StatusUpdateEvent e)
    {
        // Status codes come from both devices through this one method; the two drawer codes are
        // told apart below.
        int status = e.getStatus();
        String msg_status = new String("StatusUpdate: ");
        msg_status=msg_status + status;
        debugmsg( msg_status );
        // drawer closed/open events come from the cash drawer, all others from the printer
        if(status == jpos.CashDrawerConst.CASH_SUE_DRAWERCLOSED || status == jpos.CashDrawerConst.CASH_SUE_DRAWEROPEN )
        {
            txtCDEvents.setText( txtCDEvents.getText() + msg_status + "\n\r");
        }
        else
        {
            txtEvents.setText( txtEvents.getText() + msg_status + "\n\r");
            // Only printer codes reach updateStatus; codes it does not know, such as firmware
            // progress, are still logged in txtEvents.
            updateStatus( status );
        }
    }

    /**
     * Turns printer status codes into indicator checkboxes; each code sets or clears only its own
     * boxes and unknown codes fall through to default with no change.
     */
    void updateStatus(int status)
    {
        switch(status)
        {
        case POSPrinterConst.PTR_SUE_COVER_OPEN:
            chkCoverOpen.setSelected(true);
            break;
        case POSPrinterConst.PTR_SUE_COVER_OK:
            chkCoverOpen.setSelected(false);
            break;
        // Paper empty checks No Paper only; Paper Low keeps its current state until
        // PTR_SUE_REC_PAPEROK clears both boxes.
        case POSPrinterConst.PTR_SUE_REC_EMPTY:
            chkNoPaper.setSelected(true);
            break;
        case POSPrinterConst.PTR_SUE_REC_NEAREMPTY:
            chkLowPaper.setSelected(true);
            break;
        case POSPrinterConst.PTR_SUE_REC_PAPEROK:
            chkNoPaper.setSelected(false);
            chkLowPaper.setSelected(false);
            break;
        // chkPowerStatus reacts only to the online and offline codes. Any other power-related
        // code leaves it as it was.
        case JposConst.JPOS_SUE_POWER_ONLINE:
            chkPowerStatus.setSelected(true);
            break;
        case JposConst.JPOS_SUE_POWER_OFFLINE:
            chkPowerStatus.setSelected(false);
            break;
        // The idle constant and the literal 2 both check chkIdle; nothing in this class ever
        // unchecks it, so it stays checked after the first idle event.
        case POSPrinterConst.PTR_SUE_IDLE:
        case 2:
            chkIdle.setSelected(true);
            break;
        default:
            break;
        }
    }

    /**
     * The body is empty, so calls made with event messages produce no output of their own.
     */
    void debugmsg(String msg)
    {
    }

    /**
     * Stores the bitmap file under the number in txtPicIndex so it can be printed later with the
     * ESC|#B escape using the same number as the parameter.
     */
    void btnSetPic_actionPerformed(ActionEvent e)
    {
        try
        {
            // The index, width and alignment are parsed inside the try, but a
            // NumberFormatException from any of them is not caught here.
            int index = Integer.parseInt(txtPicIndex.getText());
            int width = get_picture_width(cmbPicWidth);
            int alignment = get_align(cmbPicAlign);
            m_printer.setBitmap(index, POSPrinterConst.PTR_S_RECEIPT, txtPicName.getText(),
                                width, alignment);
            setResultInfo("SetBitmap OK");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }


    }

    /**
     * Maps the combo position to a JavaPOS health level; no selection (-1) falls back to the
     * internal check.
     */
    private int getCheckHealth()
    {
        int level = cmbCheckHealth.getSelectedIndex();
        switch(level)
        {
        case 0:
            return JposConst.JPOS_CH_INTERNAL;
        case 1:
            return JposConst.JPOS_CH_EXTERNAL;
        case 2:
            return JposConst.JPOS_CH_INTERACTIVE;
        default:
            return JposConst.JPOS_CH_INTERNAL;
        }
    }


    /**
     * On success the label shows the service's CheckHealthText instead of a fixed success message.
     */
    void btnCheckHealth_actionPerformed(ActionEvent e)
    {
        try
        {
            int level = getCheckHealth();
            m_printer.checkHealth(level);
            lblResult.setText(m_printer.getCheckHealthText());
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }

    }

    /**
     * Combines the combo position with the Bitmap checkbox; for example Right90 with Bitmap
     * checked gives PTR_RP_BITMAP | PTR_RP_RIGHT90, and without it just PTR_RP_RIGHT90.
     */
    private int get_rotate()
    {
        int index = cmbRotate.getSelectedIndex();
        boolean bmp = chkRotateBitmap.isSelected();
        switch(index)
        {
        // Normal is returned without the bitmap flag even when the checkbox is checked, which ends
        // any rotation.
        case 0:
            return POSPrinterConst.PTR_RP_NORMAL;
        case 1:
            return bmp ?  POSPrinterConst.PTR_RP_BITMAP | POSPrinterConst.PTR_RP_RIGHT90 : POSPrinterConst.PTR_RP_RIGHT90;
        case 2:
            return bmp ? POSPrinterConst.PTR_RP_BITMAP| POSPrinterConst.PTR_RP_LEFT90 :POSPrinterConst.PTR_RP_LEFT90;
        case 3:
            return bmp ? POSPrinterConst.PTR_RP_BITMAP |POSPrinterConst.PTR_RP_ROTATE180 : POSPrinterConst.PTR_RP_ROTATE180;
        default:
            return POSPrinterConst.PTR_RP_NORMAL;
        }
    }


    /**
     * Sets the rotation mode for later receipt output; it does not print anything itself.
     */
    void btnRotate_actionPerformed(ActionEvent e)
    {
        resetResultInfo();
        try
        {
            m_printer.rotatePrint(POSPrinterConst.PTR_S_RECEIPT, get_rotate());
            setResultInfo("rotatePrint OK");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Replaces the stored top logo text; it is printed only when output contains the top-logo
     * escape sequence, which the Esc tab can add.
     */
    void btnSetTopLogo_actionPerformed(ActionEvent e)
    {
        resetResultInfo();
        try
        {
            m_printer.setLogo(POSPrinterConst.PTR_L_TOP, txtTopLogo.getText());
            setResultInfo("setLogo OK");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Same as the top logo but for the bottom logo, printed by the bottom-logo escape sequence.
     */
    void btnSetBottomLogo_actionPerformed(ActionEvent e)
    {
        resetResultInfo();
        try
        {
            m_printer.setLogo(POSPrinterConst.PTR_L_BOTTOM, txtBottomLogo.getText());
            setResultInfo("setLogo OK");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Maps the combo position to a mark feed type; no selection (-1) falls back to the takeup
     * position.
     */
    private int get_markfeed()
    {
        int place = cmbMarkfeed.getSelectedIndex();
        switch(place)
        {
        case 0:
            return POSPrinterConst.PTR_MF_TO_TAKEUP;
        case 1:
            return POSPrinterConst.PTR_MF_TO_CUTTER;
        case 2:
            return POSPrinterConst.PTR_MF_TO_CURRENT_TOF;
        case 3:
            return POSPrinterConst.PTR_MF_TO_NEXT_TOF;
        default:
            return POSPrinterConst.PTR_MF_TO_TAKEUP;
        }
    }

    /**
     * Feeds the receipt to the mark chosen in cmbMarkfeed; no text is printed by this call.
     */
    void btnMarkFeed_actionPerformed(ActionEvent e)
    {
        resetResultInfo();
        try
        {
            m_printer.markFeed(get_markfeed());
            setResultInfo("markFeed OK");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }


    /**
     * Each entry starts with "ESC|" and may hold one '#', which btnAddEsc rewrites into an escape
     * character and the typed parameter; the parenthesised text is a label.
     */
    private void initEscCommands()
    {
        cmbEscList.addItem(new String("ESC|#P (<Y>Paper cut)"));
        cmbEscList.addItem(new String("ESC|#fP (<Y>Feed and Paper cut)"));
        cmbEscList.addItem(new String("ESC|#sP (<N>Feed, Paper cut, and Stamp)"));
        cmbEscList.addItem(new String("ESC|sL (<N>Fire stamp)"));
        cmbEscList.addItem(new String("ESC|#B (<Y>Print bitmap)"));
        cmbEscList.addItem(new String("ESC|tL (<Y>Print top logo)"));
        cmbEscList.addItem(new String("ESC|bL (<Y>Print bottom logo)"));
        cmbEscList.addItem(new String("ESC|#lF (<Y>Feed lines)"));
        cmbEscList.addItem(new String("ESC|#uF (<N>Feed units)"));
        cmbEscList.addItem(new String("ESC|#rF (<N>Feed reverse)"));
        cmbEscList.addItem(new String("ESC|#E (<Y>Pass through embedded data)"));
        cmbEscList.addItem(new String("ESC|#fT (<Y>Font typeface selection)"));
        cmbEscList.addItem(new String("ESC|bC (<Y>Bold)"));
        cmbEscList.addItem(new String("ESC|!bC (<Y>No Bold)"));
        cmbEscList.addItem(new String("ESC|#uC (<Y>Underline)"));
        cmbEscList.addItem(new String("ESC|!#uC (<Y>No Underline)"));
        cmbEscList.addItem(new String("ESC|iC (<Y>Italic)"));
        cmbEscList.addItem(new String("ESC|!iC (<Y>No Italic)"));
        cmbEscList.addItem(new String("ESC|#rC (<N>Alternate color (Custom))"));
        cmbEscList.addItem(new String("ESC|rvC (<N>Reverse video)"));
        cmbEscList.addItem(new String("ESC|#sC (<N>Shading)"));
        cmbEscList.addItem(new String("ESC|1C (<Y>Single high and wide)"));
        cmbEscList.addItem(new String("ESC|2C (<Y>Double wide)"));
        cmbEscList.addItem(new String("ESC|3C (<Y>Double high)"));
        cmbEscList.addItem(new String("ESC|4C (<Y>Double high and wide)"));
        cmbEscList.addItem(new String("ESC|#hC (<N>Scale horizontally)"));
        cmbEscList.addItem(new String("ESC|#vC (<N>Scale vertically)"));
        cmbEscList.addItem(new String("ESC|#fC (<N>RGB Color)"));
        cmbEscList.addItem(new String("ESC|tbC (<Y>SubScript)"));
        cmbEscList.addItem(new String("ESC|!tbC (<Y>NO SubScript)"));
        cmbEscList.addItem(new String("ESC|tpC (<Y>SuperScript)"));
        cmbEscList.addItem(new String("ESC|!tpC (<Y>NO SuperScript)"));
        cmbEscList.addItem(new String("ESC|cA (<Y>Center)"));
        cmbEscList.addItem(new String("ESC|rA (<Y>Right justify)"));
        cmbEscList.addItem(new String("ESC|N (<Y>Normal)"));
        cmbEscList.addItem(new String("ESC|#R (<Y>Print in-line barcode)"));
    }

    /**
     * Appends one escape sequence to txtEsc, built from the selected list entry and txtParam.
     */
    void btnAddEsc_actionPerformed(ActionEvent e)
    {
        String esctext = (String)cmbEscList.getSelectedItem();
        // Cuts off the "ESC" prefix by keeping everything from the '|' on, so the real escape
        // character can be put in front next.
        int t = esctext.indexOf('|');
        esctext = esctext.substring(t);

        // replace the "ESC" prefix with the real escape character and '#' with the parameter
        String escstr = new String("" + (char)0x1B) + esctext;
        // For "ESC|#lF (<Y>Feed lines)" with parameter 1, the string is ESC "|#lF (<Y>Feed
        // lines)", '#' is at index 2, and the result is ESC "|1lF (<Y>Feed lines)".
        t = escstr.indexOf('#');
        if(t >= 0)
        {
            String str1 = escstr.substring(0,t);
            String str2 = escstr.substring(t+1);
            // Only the first '#' is replaced; entries without one, such as "ESC|bC (<Y>Bold)",
            // keep their text after the escape character unchanged, and the parenthesised label
            // stays in the appended line.
            escstr = str1 + txtParam.getText() + str2;
        }
        String str = this.txtEsc.getText();
        str += escstr;
        // Each added sequence ends with a carriage return and line feed, so every sequence sits on
        // its own line in txtEsc and in the text later printed.
        str += "\r\n";
        txtEsc.setText(str);
    }

    /**
     * Sends everything in txtEsc, escape sequences included, as one printNormal request to the
     * receipt station.
     */
    void btnPrintEsc_actionPerformed(ActionEvent e)
    {
        resetResultInfo();
        try
        {
            m_printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, txtEsc.getText() );
            setResultInfo("printNormal OK");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Empties the escape text; nothing is sent to the printer.
     */
    void btnClearEsc_actionPerformed(ActionEvent e)
    {
        txtEsc.setText("");
    }

    /**
     * Asks the printer whether it could print txtEsc, escapes included, without printing it.
     */
    void btnValidate_actionPerformed(ActionEvent e)
    {
        resetResultInfo();
        try
        {
            m_printer.validateData(POSPrinterConst.PTR_S_RECEIPT, txtEsc.getText());
            setResultInfo("validateData  OK");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Reads printer properties into one text block; every read shares this try, so the first one
     * that throws stops the refresh and txtProperties keeps its previous text.
     */
    void btnPropRefresh_actionPerformed(ActionEvent e)
    {
        String str = new String("");
        try
        {
            str += "\n\rCapCompareFirmwareVersion = " + m_printer.getCapCompareFirmwareVersion();
            str += "\n\rCapPowerReporting = " + m_printer.getCapPowerReporting();
            str += "\n\rCapStatisticsReporting = " + m_printer.getCapStatisticsReporting();
            str += "\n\rCapUpdateFirmware = " + m_printer.getCapUpdateFirmware();
            str += "\n\rCapUpdateStatistics = " + m_printer.getCapUpdateStatistics();
            str += "\n\rCheckHealthText = " + m_printer.getCheckHealthText();
            str += "\n\rClaimed = " + m_printer.getClaimed();
            str += "\n\rDeviceEnabled = " + m_printer.getDeviceEnabled();
            str += "\n\rFreezeEvents = " + m_printer.getFreezeEvents();
            str += "\n\rOutputID = " + m_printer.getOutputID();
            str += "\n\rPowerNotify = " + m_printer.getPowerNotify();
            str += "\n\rPowerState = " + m_printer.getPowerState();
            str += "\n\rState = " + m_printer.getState();
            str += "\n\rCapCharacterSet = " + m_printer.getCapCharacterSet();
            str += "\n\rCapConcurrentJrnRec = " + m_printer.getCapConcurrentJrnRec();
            str += "\n\rCapConcurrentJrnSlp = " + m_printer.getCapConcurrentJrnSlp();
            str += "\n\rCapConcurrentPageMode = " + m_printer.getCapConcurrentPageMode();
            str += "\n\rCapConcurrentRecSlp = " + m_printer.getCapConcurrentRecSlp();
            str += "\n\rCapCoverSensor = " + m_printer.getCapCoverSensor();
            str += "\n\rCapMapCharacterSet = " + m_printer.getCapMapCharacterSet();
            str += "\n\rCapTransaction = " + m_printer.getCapTransaction();
            str += "\n\rCapJrnPresent = " + m_printer.getCapJrnPresent();
            str += "\n\rCapJrn2Color = " + m_printer.getCapJrn2Color();
            str += "\n\rCapJrnBold = " + m_printer.getCapJrnBold();
            str += "\n\rCapJrnDhigh = " + m_printer.getCapJrnDhigh();
            str += "\n\rCapJrnDwide = " + m_printer.getCapJrnDwide();
            str += "\n\rCapJrnDwideDhigh = " + m_printer.getCapJrnDwideDhigh();
            str += "\n\rCapJrnEmptySensor = " + m_printer.getCapJrnEmptySensor();
            str += "\n\rCapJrnItalic = " + m_printer.getCapJrnItalic();
            str += "\n\rCapJrnNearEndSensor = " + m_printer.getCapJrnNearEndSensor();
            str += "\n\rCapJrnUnderline = " + m_printer.getCapJrnUnderline();
            str += "\n\rCapJrnCartridgeSensor = " + m_printer.getCapJrnCartridgeSensor();
            str += "\n\rCapJrnColor = " + m_printer.getCapJrnColor();
            str += "\n\rCapRecPresent = " + m_printer.getCapRecPresent();
            str += "\n\rCapRec2Color = " + m_printer.getCapRec2Color();
            str += "\n\rCapRecBarCode = " + m_printer.getCapRecBarCode();
            str += "\n\rCapRecBitmap = " + m_printer.getCapRecBitmap();
            str += "\n\rCapRecBold = " + m_printer.getCapRecBold();
            str += "\n\rCapRecDhigh = " + m_printer.getCapRecDhigh();
            str += "\n\rCapRecDwide = " + m_printer.getCapRecDwide();
            str += "\n\rCapRecDwideDhigh = " + m_printer.getCapRecDwideDhigh();
            str += "\n\rCapRecEmptySensor = " + m_printer.getCapRecEmptySensor();
            str += "\n\rCapRecItalic = " + m_printer.getCapRecItalic();
            str += "\n\rCapRecLeft90 = " + m_printer.getCapRecLeft90();
            str += "\n\rCapRecNearEndSensor = " + m_printer.getCapRecNearEndSensor();
            str += "\n\rCapRecPapercut = " + m_printer.getCapRecPapercut();
            str += "\n\rCapRecRight90 = " + m_printer.getCapRecRight90();
            str += "\n\rCapRecRotate180 = " + m_printer.getCapRecRotate180();
            str += "\n\rCapRecStamp = " + m_printer.getCapRecStamp();
            str += "\n\rCapRecUnderline = " + m_printer.getCapRecUnderline();
            str += "\n\rCapRecCartridgeSensor = " + m_printer.getCapRecCartridgeSensor();
            str += "\n\rCapRecColor = " + m_printer.getCapRecColor();
            str += "\n\rCapRecMarkFeed = " + m_printer.getCapRecMarkFeed();
            str += "\n\rCapRecPageMode = " + m_printer.getCapRecPageMode();
            str += "\n\rCapSlpPresent = " + m_printer.getCapSlpPresent();
            str += "\n\rCapSlpFullslip = " + m_printer.getCapSlpFullslip();
            str += "\n\rCapSlp2Color = " + m_printer.getCapSlp2Color();
            str += "\n\rCapSlpBarCode = " + m_printer.getCapSlpBarCode();
            str += "\n\rCapSlpBitmap = " + m_printer.getCapSlpBitmap();
            str += "\n\rCapSlpBold = " + m_printer.getCapSlpBold();
            str += "\n\rCapSlpDhigh = " + m_printer.getCapSlpDhigh();
            str += "\n\rCapSlpDwide = " + m_printer.getCapSlpDwide();
            str += "\n\rCapSlpDwideDhigh = " + m_printer.getCapSlpDwideDhigh();
            str += "\n\rCapSlpEmptySensor = " + m_printer.getCapSlpEmptySensor();
            str += "\n\rCapSlpItalic = " + m_printer.getCapSlpItalic();
            str += "\n\rCapSlpLeft90 = " + m_printer.getCapSlpLeft90();
            str += "\n\rCapSlpNearEndSensor = " + m_printer.getCapSlpNearEndSensor();
            str += "\n\rCapSlpRight90 = " + m_printer.getCapSlpRight90();
            str += "\n\rCapSlpRotate180 = " + m_printer.getCapSlpRotate180();
            str += "\n\rCapSlpUnderline = " + m_printer.getCapSlpUnderline();
            str += "\n\rCapSlpBothSidesPrint = " + m_printer.getCapSlpBothSidesPrint();
            str += "\n\rCapSlpCartridgeSensor = " + m_printer.getCapSlpCartridgeSensor();
            str += "\n\rCapSlpColor = " + m_printer.getCapSlpColor();
            str += "\n\rCapSlpPageMode = " + m_printer.getCapSlpPageMode();
            str += "\n\rAsyncMode = " + m_printer.getAsyncMode();
            str += "\n\rCartridgeNotify = " + m_printer.getCartridgeNotify();
            str += "\n\rCharacterSet = " + m_printer.getCharacterSet();
            str += "\n\rCharacterSetList = " + m_printer.getCharacterSetList();
            str += "\n\rCoverOpen = " + m_printer.getCoverOpen();
            str += "\n\rErrorLevel = " + m_printer.getErrorLevel();
            str += "\n\rErrorStation = " + m_printer.getErrorStation();
            str += "\n\rErrorString = " + m_printer.getErrorString();
            str += "\n\rFontTypefaceList = " + m_printer.getFontTypefaceList();
            str += "\n\rFlagWhenIdle = " + m_printer.getFlagWhenIdle();
            str += "\n\rMapCharacterSet = " + m_printer.getMapCharacterSet();
            str += "\n\rMapMode = " + m_printer.getMapMode();
            str += "\n\rPageModeArea = " + m_printer.getPageModeArea();
            str += "\n\rPageModeDescriptor = " + m_printer.getPageModeDescriptor();
            str += "\n\rPageModeHorizontalPosition = " + m_printer.getPageModeHorizontalPosition();
            str += "\n\rPageModePrintArea = " + m_printer.getPageModePrintArea();
            str += "\n\rPageModePrintDirection = " + m_printer.getPageModePrintDirection();
            str += "\n\rPageModeStation = " + m_printer.getPageModeStation();
            str += "\n\rPageModeVerticalPosition = " + m_printer.getPageModeVerticalPosition();
            str += "\n\rRotateSpecial = " + m_printer.getRotateSpecial();
            str += "\n\rJrnLineChars = " + m_printer.getJrnLineChars();
            str += "\n\rJrnLineCharsList = " + m_printer.getJrnLineCharsList();
            str += "\n\rJrnLineHeight = " + m_printer.getJrnLineHeight();
            str += "\n\rJrnLineSpacing = " + m_printer.getJrnLineSpacing();
            str += "\n\rJrnLineWidth = " + m_printer.getJrnLineWidth();
            str += "\n\rJrnLetterQuality = " + m_printer.getJrnLetterQuality();
            str += "\n\rJrnEmpty = " + m_printer.getJrnEmpty();
            str += "\n\rJrnNearEnd = " + m_printer.getJrnNearEnd();
            str += "\n\rJrnCartridgeState = " + m_printer.getJrnCartridgeState();
            str += "\n\rJrnCurrentCartridge = " + m_printer.getJrnCurrentCartridge();
            str += "\n\rRecLineChars = " + m_printer.getRecLineChars();
            str += "\n\rRecLineCharsList = " + m_printer.getRecLineCharsList();
            str += "\n\rRecLineHeight = " + m_printer.getRecLineHeight();
            str += "\n\rRecLineSpacing = " + m_printer.getRecLineSpacing();
            str += "\n\rRecLineWidth = " + m_printer.getRecLineWidth();
            str += "\n\rRecLetterQuality = " + m_printer.getRecLetterQuality();
            str += "\n\rRecEmpty = " + m_printer.getRecEmpty();
            str += "\n\rRecNearEnd = " + m_printer.getRecNearEnd();
            str += "\n\rRecSidewaysMaxLines = " + m_printer.getRecSidewaysMaxLines();
            str += "\n\rRecSidewaysMaxChars = " + m_printer.getRecSidewaysMaxChars();
            str += "\n\rRecLinesToPaperCut = " + m_printer.getRecLinesToPaperCut();
            str += "\n\rRecBarCodeRotationList = " + m_printer.getRecBarCodeRotationList();
            str += "\n\rRecBitmapRotationList = " + m_printer.getRecBitmapRotationList();
            str += "\n\rRecCartridgeState = " + m_printer.getRecCartridgeState();
            str += "\n\rRecCurrentCartridge = " + m_printer.getRecCurrentCartridge();
            str += "\n\rSlpLineChars = " + m_printer.getSlpLineChars();
            str += "\n\rSlpLineCharsList = " + m_printer.getSlpLineCharsList();
            str += "\n\rSlpLineHeight = " + m_printer.getSlpLineHeight();
            str += "\n\rSlpLineSpacing = " + m_printer.getSlpLineSpacing();
            str += "\n\rSlpLineWidth = " + m_printer.getSlpLineWidth();
            str += "\n\rSlpLetterQuality = " + m_printer.getSlpLetterQuality();
            str += "\n\rSlpEmpty = " + m_printer.getSlpEmpty();
            str += "\n\rSlpNearEnd = " + m_printer.getSlpNearEnd();
            str += "\n\rSlpSidewaysMaxLines = " + m_printer.getSlpSidewaysMaxLines();
            str += "\n\rSlpSidewaysMaxChars = " + m_printer.getSlpSidewaysMaxChars();
            str += "\n\rSlpMaxLines = " + m_printer.getSlpMaxLines();
            str += "\n\rSlpLinesNearEndToEnd = " + m_printer.getSlpLinesNearEndToEnd();
            str += "\n\rSlpBarCodeRotationList = " + m_printer.getSlpBarCodeRotationList();
            str += "\n\rSlpBitmapRotationList = " + m_printer.getSlpBitmapRotationList();
            str += "\n\rSlpPrintSide = " + m_printer.getSlpPrintSide();
            str += "\n\rSlpCartridgeState = " + m_printer.getSlpCartridgeState();
            str += "\n\rSlpCurrentCartridge = " + m_printer.getSlpCurrentCartridge();

            // The text area is filled only after every property has been read, so the display is
            // never half updated.
            txtProperties.setText(str);
            // Copies the current values into the Properties tab fields so the set buttons start
            // from the device's own settings.
            txtCharSet.setText("" + m_printer.getCharacterSet());

            txtRecLineChars.setText("" + m_printer.getRecLineChars());
            txtRecLineHeight.setText("" + m_printer.getRecLineHeight());
            txtRecLineSpaceing.setText("" + m_printer.getRecLineSpacing());
            // Selects the combo entry for the device's map mode; an unknown value selects DOTS.
            setMapMode(m_printer.getMapMode());

        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }

    }

    /**
     * Inverse of getMapMode: DOTS 0, TWIPS 1, ENGLISH 2, METRIC 3, matching initMapMode; any other
     * value selects index 0.
     */
    private void setMapMode(int mode)
    {
        switch(mode)
        {
        case POSPrinterConst.PTR_MM_DOTS:
            cmbMapMode.setSelectedIndex(0);
            break;
        case POSPrinterConst.PTR_MM_TWIPS:
            cmbMapMode.setSelectedIndex(1);
            break;
        case POSPrinterConst.PTR_MM_ENGLISH:
            cmbMapMode.setSelectedIndex(2);
            break;
        case POSPrinterConst.PTR_MM_METRIC:
            cmbMapMode.setSelectedIndex(3);
            break;
        default:
            cmbMapMode.setSelectedIndex(0);
        }
    }

    /**
     * Maps the combo position to a map mode constant; no selection (-1) gives PTR_MM_DOTS.
     */
    private int getMapMode()
    {
        int nindex = cmbMapMode.getSelectedIndex();
        switch(nindex)
        {
        case 0:
            return POSPrinterConst.PTR_MM_DOTS;
        case 1:
            return POSPrinterConst.PTR_MM_TWIPS;
        case 2:
            return POSPrinterConst.PTR_MM_ENGLISH;
        case 3:
            return POSPrinterConst.PTR_MM_METRIC;
        default:
            return POSPrinterConst.PTR_MM_DOTS;
        }
    }

    /**
     * Order must match setMapMode and getMapMode.
     */
    private void initMapMode()
    {
        cmbMapMode.addItem(new String("DOTS"));
        cmbMapMode.addItem(new String("TWIPS"));
        cmbMapMode.addItem(new String("ENGLISH"));
        cmbMapMode.addItem(new String("METRIC"));
        cmbMapMode.setSelectedIndex(0);

    }

    /**
     * Sets the unit used for printer dimensions; refresh afterwards shows line height and spacing
     * in that unit.
     */
    void btnMapMode_actionPerformed(ActionEvent e)
    {
        try
        {
            int mode = getMapMode();
            m_printer.setMapMode(mode);

            setResultInfo("setMapMode OK");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Sets the character set from the typed number; the parse is outside the try, so a bad number
     * stops the handler before the device is called.
     */
    void btnCharSet_actionPerformed(ActionEvent e)
    {
        int val = Integer.parseInt(txtCharSet.getText());
        try
        {
            m_printer.setCharacterSet(val);
            setResultInfo("setCharacterSet OK");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Sets characters per receipt line from the typed number; a valid value is usually one listed
     * in RecLineCharsList, which refresh shows.
     */
    void btnRecLineChars_actionPerformed(ActionEvent e)
    {
        try
        {
            int val = Integer.parseInt(txtRecLineChars.getText());
            m_printer.setRecLineChars(val);
            setResultInfo("setRecLineChars OK");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Sets receipt line height in the current map mode unit.
     */
    void btnRecLineHeight_actionPerformed(ActionEvent e)
    {
        try
        {
            int height = Integer.parseInt(txtRecLineHeight.getText());
            m_printer.setRecLineHeight(height);
            setResultInfo("setRecLineHeight OK");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Sets receipt line spacing in the current map mode unit.
     */
    void btnRecLineSpace_actionPerformed(ActionEvent e)
    {
        try
        {
            int spacing = Integer.parseInt(txtRecLineSpaceing.getText());
            m_printer.setRecLineSpacing(spacing);
            setResultInfo("setRecLineSpaceing OK");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Switches receipt letter quality on or off as the box changes; the result label shows which
     * value was sent.
     */
    void chkRecLetterQuality_itemStateChanged(ItemEvent e)
    {
        try
        {
            if(e.getStateChange() == ItemEvent.SELECTED)
            {
                m_printer.setRecLetterQuality(true);
                setResultInfo("setRecLetterQuality=true OK");
            }
            else
            {
                m_printer.setRecLetterQuality(false);
                setResultInfo("setRecLetterQuality=false OK");
            }
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Prints a font typeface escape; with txtFontStyle holding 1 the message is ESC "|1fT"
     * followed by a line feed.
     */
    void btnFontStyle_actionPerformed(ActionEvent e)
    {
        try
        {
            String msg = new String("");
            // The cast makes 0x1B a char, so it is appended as the escape character rather than as
            // the number 27.
            msg += (char)0x1B;
            msg += "|";
            msg += txtFontStyle.getText();
            msg += "fT\n";
            m_printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, msg);
            setResultInfo("print normal OK");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Opens the cash drawer by the logical name typed in txtCDName.
     */
    void btnCDOpen_actionPerformed(ActionEvent e)
    {
        try
        {
            m_cashDrawer.open(txtCDName.getText());
            setResultInfo("CashDrawer Opened");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * The timeout is parsed inside the try, but a NumberFormatException from bad text is not
     * caught here.
     */
    void btnCDClaim_actionPerformed(ActionEvent e)
    {
        try
        {
            int timeout = Integer.parseInt(txtCDTimeOut.getText());
            m_cashDrawer.claim(timeout);
            setResultInfo("CashDrawer: claimed");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Enables or disables the cash drawer; it must be enabled before openDrawer or the health
     * checks are accepted, following JavaPOS.
     */
    void chkCDEnable_itemStateChanged(ItemEvent e)
    {
        try
        {
            if(e.getStateChange() == ItemEvent.SELECTED)
            {
                m_cashDrawer.setDeviceEnabled(true);
                setResultInfo("CashDrawer: enabled");
            }
            else
            {
                m_cashDrawer.setDeviceEnabled(false);
                setResultInfo("CashDrawer: disabled");
            }
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Asks the drawer to open; the drawer-open status event then appears in txtCDEvents.
     */
    void btnOpenCashDrawer_actionPerformed(ActionEvent e)
    {
        try
        {
            m_cashDrawer.openDrawer();
            setResultInfo("CashDrawer: OpenDrawer OK");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Gives up the drawer claim but keeps the drawer open.
     */
    void btnCDRelease_actionPerformed(ActionEvent e)
    {
        try
        {
            m_cashDrawer.release();
            setResultInfo("CashDrawer: released");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Closes the drawer control; it has to be opened and claimed again before further use.
     */
    void btnCDClose_actionPerformed(ActionEvent e)
    {
        try
        {
            m_cashDrawer.close();
            setResultInfo("CashDrawer: Closed");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    void btnWaitForClose_actionPerformed(ActionEvent e)
    {
        try
        {
            // Arguments are beep timeout, frequency, duration and delay; the call blocks the
            // handler, and with it the Swing event thread, until the service returns.
            m_cashDrawer.waitForDrawerClose(1000, 10, 10, 10);
            setResultInfo("CashDrawer: waitForDrawerClose OK");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Holds or releases the drawer's events; it has no effect on the printer's FreezeEvents, which
     * its own checkbox controls.
     */
    void chkCDFreezeEvent_itemStateChanged(ItemEvent e)
    {
        try
        {
            if(e.getStateChange() == ItemEvent.SELECTED)
            {
                m_cashDrawer.setFreezeEvents(true);
                setResultInfo("Cashdrawer: FreezeEvent OK");
            }
            else
            {
                m_cashDrawer.setFreezeEvents(false);
                setResultInfo("Cashdrawer: UnfreezeEvent OK");
            }
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }

    }

    /**
     * Runs the internal health check and shows the drawer's health text in the result label.
     */
    void btnCDInternal_actionPerformed(ActionEvent e)
    {
        try
        {
            m_cashDrawer.checkHealth(JposConst.JPOS_CH_INTERNAL);
            lblResult.setText( m_cashDrawer.getCheckHealthText());
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }

    }

    /**
     * Runs the external health check and shows the resulting text.
     */
    void btnCDExternal_actionPerformed(ActionEvent e)
    {
        try
        {
            m_cashDrawer.checkHealth(JposConst.JPOS_CH_EXTERNAL);
            lblResult.setText( m_cashDrawer.getCheckHealthText());
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Runs the interactive health check and shows the resulting text.
     */
    void btnCDInteractive_actionPerformed(ActionEvent e)
    {
        try
        {
            m_cashDrawer.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
            lblResult.setText( m_cashDrawer.getCheckHealthText());
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Starts a firmware update from the typed file; progress comes back as printer status update
     * events.
     */
    void btnUpdateFirmware_actionPerformed(ActionEvent e)
    {
        try
        {
            // This message is replaced by the success or error text once updateFirmware returns.
            setResultInfo("UpdateFirmware start, please check statusupdate event");
            m_printer.updateFirmware( txtFirmware.getText() );
            setResultInfo("UpdateFirmware OK");
        }
        catch(JposException ex)
        {
            setResultInfo(ex);
        }
    }

    /**
     * Clears only the result label; the event logs and Esc text keep their contents.
     */
    void btnResultClear_actionPerformed(ActionEvent e)
    {
        lblResult.setText("");
    }
}
