/*
 * Forwards each ActionEvent it receives, unchanged, to btnClaim_actionPerformed on the MSRSetup
 * passed to its constructor.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSRSetup_btnClaim_actionAdapter implements ActionListener
{
  MSRSetup adaptee;

  MSRSetup_btnClaim_actionAdapter(MSRSetup adaptee)
  {
	this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
	adaptee.btnClaim_actionPerformed(e);
  }
}
