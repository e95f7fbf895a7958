/*
 * Forwards each Wait for Keylock Change button action event unchanged to
 * btnWaitChange_actionPerformed on its KLSetup dialog.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KLSetup_btnWaitChange_actionAdapter implements ActionListener {
  KLSetup adaptee;

  KLSetup_btnWaitChange_actionAdapter(KLSetup adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnWaitChange_actionPerformed(e);
  }
}
