/*
 * Shows key events in a read-only text area as addKeyCode pushes them, one line per event, until
 * Quit disposes the dialog. The layout is absolute, so every component gets fixed bounds in
 * jbInit. The Quit button reaches btnQuit_actionPerformed through a small adapter class that holds
 * the dialog.
 */
package com.garmelio.jpos;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import jpos.POSKeyboardConst;

/**
 * Interactive check health of the POS keyboard (LCKeyboardService.checkHealth): while it shows,
 * the service hands it each key instead of firing a DataEvent; Quit ends the check.
 */
public class DialogCheckHealth extends JDialog
{
  JLabel jLabel1 = new JLabel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea txtKeys = new JTextArea();
  JButton btnQuit = new JButton();

  public DialogCheckHealth(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    try
    {
      // jbInit runs after super so the content pane exists; if it throws, the trace is printed and
      // the dialog is still constructed.
      jbInit();
      pack();
      // The fixed size replaces whatever pack computed.
      this.setSize( 360 , 300 );
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public DialogCheckHealth()
  {
    this(null, "", false);
  }

  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout(null);
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // The dialog becomes modal here even when the constructor was given false, as the no-argument
    // constructor does.
    this.setModal(true);
    this.setTitle("POS Keyboard Check Health");
    jLabel1.setText("Press the keys of the keyboard:");
    jLabel1.setBounds(new Rectangle(10, 6, 300, 22));
    jScrollPane1.setBounds(new Rectangle(10, 32, 330, 180));
    txtKeys.setEditable(false);
    btnQuit.setText("Quit");
    btnQuit.setBounds(new Rectangle(250, 222, 89, 31));
    btnQuit.addActionListener(new DialogCheckHealth_btnQuit_actionAdapter(this));
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(jScrollPane1, null);
    // The text area sits in the viewport, so a long list of keys scrolls.
    jScrollPane1.getViewport().add(txtKeys, null);
    this.getContentPane().add(btnQuit, null);
  }

  /** Adds a line for a key: its virtual key, scan code and whether it went down or up. */
  public void addKeyCode(int vk, int sk, int keyEventType)
  {
    // Any type other than KBD_KET_KEYUP is shown as Down. For example, vk 0x41, scan 0x1e on key
    // up appends "VK: 0x41  Scan: 0x1e  Up", in unpadded lowercase hex.
    String type = keyEventType == POSKeyboardConst.KBD_KET_KEYUP ? "Up" : "Down";
    txtKeys.append("VK: 0x" + Integer.toHexString(vk) + "  Scan: 0x" + Integer.toHexString(sk)
      + "  " + type + "\n");
  }

  void btnQuit_actionPerformed(ActionEvent e)
  {
    this.dispose();
  }
}

class DialogCheckHealth_btnQuit_actionAdapter implements java.awt.event.ActionListener
{
  DialogCheckHealth adaptee;

  DialogCheckHealth_btnQuit_actionAdapter(DialogCheckHealth adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.btnQuit_actionPerformed(e);
  }
}
