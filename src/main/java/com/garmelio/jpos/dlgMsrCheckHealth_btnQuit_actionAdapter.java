/*
 * Passes each Quit button action event to the dialog's btnQuit_actionPerformed, which disposes the
 * dialog that was given to the constructor.
 */
package com.garmelio.jpos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dlgMsrCheckHealth_btnQuit_actionAdapter implements ActionListener
{
  dlgMsrCheckHealth adaptee;

  dlgMsrCheckHealth_btnQuit_actionAdapter(dlgMsrCheckHealth adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.btnQuit_actionPerformed(e);
  }
}
