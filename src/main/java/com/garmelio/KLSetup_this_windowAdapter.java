/*
 * Forwards windowClosed events to this_windowClosed on the given KLSetup; other inherited window
 * callbacks stay empty.
 */
package com.garmelio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class KLSetup_this_windowAdapter extends WindowAdapter
{
  KLSetup adaptee;

  KLSetup_this_windowAdapter(KLSetup adaptee)
  {
	this.adaptee = adaptee;
  }

  public void windowClosed(WindowEvent e)
  {
	adaptee.this_windowClosed(e);
  }
}
