/*
 * Lets the user map each of four keylock positions to a number through one combo per position, and
 * stores the result in the JposEntry named by regPath. The caller sets the name with setRegPath
 * and then calls showMe, which loads the current values and blocks. OK writes all four positions
 * and saves the registry; Cancel only disposes the dialog. OK stores the selected index plus one,
 * which equals the number shown only when the list starts at 1.
 */
package com.garmelio.jpos;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.loader.JposServiceLoader;

/**
 * Keylock map dialog (directIO 1 of LCKeylockService): for each of the four key positions the
 * number (1..7) it reports. OK saves them in the registry entry of the logical name as the
 * Integer properties "1".."4".
 */
public class DlgMapKeylock extends JDialog
{
  /**
   * Both arrays start empty; jbInit fills one label and one combo per position.
   */
  JLabel[] lblPosition = new JLabel[4];
  JComboBox[] cmbMap = new JComboBox[4];
  JButton btnOK = new JButton();
  JButton btnCancel = new JButton();
  /**
   * Holds a logical name despite its name; setRegPath sets it.
   */
  String regPath = "";

  public DlgMapKeylock(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    try
    {
      jbInit();
      pack();
      this.setSize( 260 , 230 );
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public DlgMapKeylock()
  {
    this(null, "", false);
  }

  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout(null);
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.setModal(true);
    this.setTitle("Map Keylock");
    for (int i = 0; i < 4; i++)
    {
      lblPosition[i] = new JLabel("Keylock " + (i + 1) + " maps to:");
      // Rows are 30 px apart (y = 10 + 30i), so the fourth row sits at y = 100, above the buttons
      // at y = 140.
      lblPosition[i].setBounds(new Rectangle(12, 10 + i * 30, 130, 24));
      cmbMap[i] = new JComboBox();
      cmbMap[i].setBounds(new Rectangle(150, 10 + i * 30, 80, 24));
      // Items are the numbers as strings, e.g. "1", and they must match the text showMe selects.
      for (int n = LCKeylockConst.MIN_KEYLOCK_NUM; n <= LCKeylockConst.MAX_KEYLOCK_NUM; n++)
        cmbMap[i].addItem(Integer.toString(n));
      this.getContentPane().add(lblPosition[i], null);
      this.getContentPane().add(cmbMap[i], null);
    }
    btnOK.setText("OK");
    btnOK.setBounds(new Rectangle(20, 140, 94, 33));
    btnOK.addActionListener(new DlgMapKeylock_btnOK_actionAdapter(this));
    btnCancel.setText("Cancel");
    btnCancel.setBounds(new Rectangle(136, 140, 94, 33));
    btnCancel.addActionListener(new DlgMapKeylock_btnCancel_actionAdapter(this));
    this.getContentPane().add(btnOK, null);
    this.getContentPane().add(btnCancel, null);
  }

  public void setRegPath(String logicalName)
  {
    regPath = logicalName;
  }

  /**
   * Shows the saved map (a position without a property maps to itself) and blocks until the
   * dialog closes.
   */
  public void showMe()
  {
    JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(regPath);
    for (int i = 0; i < 4; i++)
    {
      // Positions are stored under the property names "1" to "4".
      Object value = entry == null ? null : entry.getPropertyValue(Integer.toString(i + 1));
      // On a non-editable combo, setSelectedItem with a string that is not among the items leaves
      // the selection as it was. For example, property "2" holding 3 shows "3" in the second
      // combo.
      cmbMap[i].setSelectedItem(value == null ? Integer.toString(i + 1) : value.toString());
    }
    // Because jbInit made the dialog modal, show returns only after the dialog is disposed.
    this.show();
  }

  void btnOK_actionPerformed(ActionEvent e)
  {
    JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
    JposEntry entry = registry.getJposEntry(regPath);
    if (entry != null)
    {
      for (int i = 0; i < 4; i++)
      {
        String name = Integer.toString(i + 1);
        // The third item gives 3; the value is stored as an Integer.
        Integer mapping = new Integer(cmbMap[i].getSelectedIndex() + 1);
        // All four properties are written each time, including positions left unchanged.
        if (entry.hasPropertyWithName(name))
          entry.modifyPropertyValue(name, mapping);
        else
          entry.addProperty(name, mapping);
      }
      try
      {
        registry.save();
      }
      catch (Exception ex)
      {
        // A failed save is only printed, and the dialog still closes.
        System.out.println("Error when save entrys");
      }
    }
    // Closes even when no entry exists; in that case nothing is written.
    this.dispose();
  }

  void btnCancel_actionPerformed(ActionEvent e)
  {
    // Cancel leaves the registry as it was and discards changes in the combos.
    this.dispose();
  }
}

class DlgMapKeylock_btnOK_actionAdapter implements java.awt.event.ActionListener
{
  DlgMapKeylock adaptee;

  DlgMapKeylock_btnOK_actionAdapter(DlgMapKeylock adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.btnOK_actionPerformed(e);
  }
}

class DlgMapKeylock_btnCancel_actionAdapter implements java.awt.event.ActionListener
{
  DlgMapKeylock adaptee;

  DlgMapKeylock_btnCancel_actionAdapter(DlgMapKeylock adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.btnCancel_actionPerformed(e);
  }
}
