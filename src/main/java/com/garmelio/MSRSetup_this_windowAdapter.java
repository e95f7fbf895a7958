/*
 * Forwards windowClosed events to this_windowClosed on the given MSRSetup; other inherited window
 * callbacks stay empty.
 */
package com.garmelio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MSRSetup_this_windowAdapter extends WindowAdapter
{
  MSRSetup adaptee;

  MSRSetup_this_windowAdapter(MSRSetup adaptee)
  {
	this.adaptee = adaptee;
  }

  public void windowClosed(WindowEvent e)
  {
	adaptee.this_windowClosed(e);
  }
}
