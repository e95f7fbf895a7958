/*
 * Forwards each ActionEvent it receives, unchanged, to cmbPort_actionPerformed on the KLSetup
 * passed to its constructor.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KLSetup_cmbPort_actionAdapter implements ActionListener
{
  KLSetup adaptee;

  KLSetup_cmbPort_actionAdapter(KLSetup adaptee)
  {
	this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
	adaptee.cmbPort_actionPerformed(e);
  }
}
