/*
 * Passes each window-closed event to the dialog's this_windowClosed method, whose body is empty,
 * for the dialog given when constructed.
 */
package com.garmelio.jpos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class dlgMsrCheckHealth_this_windowAdapter extends WindowAdapter
{
  dlgMsrCheckHealth adaptee;

  dlgMsrCheckHealth_this_windowAdapter(dlgMsrCheckHealth adaptee)
  {
    this.adaptee = adaptee;
  }
  public void windowClosed(WindowEvent e)
  {
    adaptee.this_windowClosed(e);
  }
}
