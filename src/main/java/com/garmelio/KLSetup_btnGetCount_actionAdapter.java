/*
 * Forwards each Position Count button action event unchanged to btnGetCount_actionPerformed on the
 * KLSetup dialog it was built with.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KLSetup_btnGetCount_actionAdapter implements ActionListener {
  KLSetup adaptee;

  KLSetup_btnGetCount_actionAdapter(KLSetup adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnGetCount_actionPerformed(e);
  }
}
