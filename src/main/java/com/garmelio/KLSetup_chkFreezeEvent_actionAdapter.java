/*
 * Forwards each ActionEvent it receives, unchanged, to chkFreezeEvent_actionPerformed on the
 * KLSetup instance passed to its constructor.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KLSetup_chkFreezeEvent_actionAdapter implements ActionListener
{
  KLSetup adaptee;

  KLSetup_chkFreezeEvent_actionAdapter(KLSetup adaptee)
  {
	this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
	adaptee.chkFreezeEvent_actionPerformed(e);
  }
}
