/*
 * Forwards each ActionEvent it receives, unchanged, to cmbPort_actionPerformed on the MSRSetup
 * passed to its constructor.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSRSetup_cmbPort_actionAdapter implements ActionListener
{
  MSRSetup adaptee;

  MSRSetup_cmbPort_actionAdapter(MSRSetup adaptee)
  {
	this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
	adaptee.cmbPort_actionPerformed(e);
  }
}
