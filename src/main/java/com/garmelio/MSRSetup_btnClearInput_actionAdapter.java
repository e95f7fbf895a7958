/*
 * Forwards each ActionEvent it receives, unchanged, to btnClearInput_actionPerformed on the
 * MSRSetup instance passed to its constructor.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSRSetup_btnClearInput_actionAdapter implements ActionListener
{
  MSRSetup adaptee;

  MSRSetup_btnClearInput_actionAdapter(MSRSetup adaptee)
  {
	this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
	adaptee.btnClearInput_actionPerformed(e);
  }
}
