/*
 * Forwards each ActionEvent it receives, unchanged, to chkEnable_actionPerformed on the KLSetup
 * passed to its constructor.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KLSetup_chkEnable_actionAdapter implements ActionListener
{
  KLSetup adaptee;

  KLSetup_chkEnable_actionAdapter(KLSetup adaptee)
  {
	this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
	adaptee.chkEnable_actionPerformed(e);
  }
}
