/*
 * Edits one key remapping at a time in the JposEntry found under regName. The combo lists each
 * entry of LCKeyboardConst.jposKeyCode as hex text. Choosing an item, or calling setRegName,
 * reloads the text field from the entry. Set parses the field as hex, then adds, changes or
 * removes the property and saves the registry. setRegName should be called before the dialog is
 * used so that lookups go to the right logical name.
 */
package com.garmelio.jpos;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.loader.JposServiceLoader;

/**
 * Key map dialog (directIO 1 of LCKeyboardService): choose a key by its JavaPOS code and the code
 * it reports instead (hex; 0 = no mapping). Set saves it in the registry entry of the logical name
 * as the Long property named by the key's code in lowercase hex.
 */
public class DialogMapKey extends JDialog
{
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  /**
   * The selected item string is used directly as the property name.
   */
  JComboBox cmbKey = new JComboBox();
  JTextField txtMapCode = new JTextField();
  JButton btnSet = new JButton();
  JButton btnClose = new JButton();
  /**
   * Logical name of the registry entry; it stays empty until setRegName sets it.
   */
  String regName = "";

  public DialogMapKey(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    try
    {
      jbInit();
      pack();
      this.setSize( 330 , 160 );
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public DialogMapKey()
  {
    this(null, "", false);
  }

  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout(null);
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.setModal(true);
    this.setTitle("Map Key");
    jLabel1.setText("Key code:");
    jLabel1.setBounds(new Rectangle(10, 10, 100, 24));
    cmbKey.setBounds(new Rectangle(120, 10, 100, 24));
    // Long.toHexString gives lowercase digits with no leading zeros, so key code 0x1A becomes
    // "1a", and that exact string is the property name.
    for (int i = 0; i < LCKeyboardConst.jposKeyCode.length; i++)
      cmbKey.addItem(Long.toHexString(LCKeyboardConst.jposKeyCode[i]));
    // The listener is registered after the items are added, so filling the list calls no handler;
    // setRegName does the first load.
    cmbKey.addActionListener(new DialogMapKey_cmbKey_actionAdapter(this));
    jLabel2.setText("Maps to (hex):");
    jLabel2.setBounds(new Rectangle(10, 44, 100, 24));
    txtMapCode.setBounds(new Rectangle(120, 44, 100, 24));
    btnSet.setText("Set");
    btnSet.setBounds(new Rectangle(230, 10, 80, 30));
    btnSet.addActionListener(new DialogMapKey_btnSet_actionAdapter(this));
    btnClose.setText("Close");
    btnClose.setBounds(new Rectangle(230, 80, 80, 30));
    btnClose.addActionListener(new DialogMapKey_btnClose_actionAdapter(this));
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(cmbKey, null);
    this.getContentPane().add(jLabel2, null);
    this.getContentPane().add(txtMapCode, null);
    this.getContentPane().add(btnSet, null);
    this.getContentPane().add(btnClose, null);
  }

  public void setRegName(String logicalName)
  {
    regName = logicalName;
    // Loads the mapping of the key already selected; the handler ignores its event, so null is
    // passed.
    cmbKey_actionPerformed(null);
  }

  JposEntry getEntry()
  {
    // The entry is looked up on every call, so it reflects the registry as it is at that moment.
    return JposServiceLoader.getManager().getEntryRegistry().getJposEntry(regName);
  }

  /** Shows the mapping of the chosen key, 0 when it has none. */
  void cmbKey_actionPerformed(ActionEvent e)
  {
    JposEntry entry = getEntry();
    // The stored value must be a Long, as Set writes it, because it is cast to Long on the next
    // line.
    Object value = entry == null ? null : entry.getPropertyValue((String)cmbKey.getSelectedItem());
    // For example, property "1a" holding 0x2B shows "2b", and a missing property shows "0".
    txtMapCode.setText(value == null ? "0" : Long.toHexString(((Long)value).longValue()));
  }

  void btnSet_actionPerformed(ActionEvent e)
  {
    JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
    JposEntry entry = getEntry();
    String name = (String)cmbKey.getSelectedItem();
    // Parsed before any change, so text that is not hex throws out of the handler and leaves the
    // entry untouched; " 2B " parses to 43.
    long code = Long.parseLong(txtMapCode.getText().trim(), 16);
    if (entry == null)
      return;
    // A code of 0 removes the property, so a later load shows "0" again.
    if (code == 0)
      entry.removeProperty(name);
    else if (entry.hasPropertyWithName(name))
      entry.modifyPropertyValue(name, new Long(code));
    else
      entry.addProperty(name, new Long(code));
    try
    {
      // Any exception from saving is discarded, and the in-memory entry keeps the change.
      registry.save();
    }
    catch (Exception ex)
    {
    }
  }

  void btnClose_actionPerformed(ActionEvent e)
  {
    // Close saves nothing; only Set writes to the registry.
    this.dispose();
  }
}

class DialogMapKey_cmbKey_actionAdapter implements java.awt.event.ActionListener
{
  DialogMapKey adaptee;

  DialogMapKey_cmbKey_actionAdapter(DialogMapKey adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.cmbKey_actionPerformed(e);
  }
}

class DialogMapKey_btnSet_actionAdapter implements java.awt.event.ActionListener
{
  DialogMapKey adaptee;

  DialogMapKey_btnSet_actionAdapter(DialogMapKey adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.btnSet_actionPerformed(e);
  }
}

class DialogMapKey_btnClose_actionAdapter implements java.awt.event.ActionListener
{
  DialogMapKey adaptee;

  DialogMapKey_btnClose_actionAdapter(DialogMapKey adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.btnClose_actionPerformed(e);
  }
}
