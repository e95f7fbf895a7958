/*
 * Forwards each ActionEvent it receives, unchanged, to cmbTracks_actionPerformed on the MSRSetup
 * instance passed to its constructor.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSRSetup_cmbTracks_actionAdapter implements ActionListener
{
  MSRSetup adaptee;

  MSRSetup_cmbTracks_actionAdapter(MSRSetup adaptee)
  {
	this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
	adaptee.cmbTracks_actionPerformed(e);
  }
}
