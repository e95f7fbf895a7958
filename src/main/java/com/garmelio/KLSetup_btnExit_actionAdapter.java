/*
 * Forwards each Exit button action event unchanged to btnExit_actionPerformed on the KLSetup
 * dialog it was built with.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KLSetup_btnExit_actionAdapter implements ActionListener {
  KLSetup adaptee;

  KLSetup_btnExit_actionAdapter(KLSetup adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnExit_actionPerformed(e);
  }
}
