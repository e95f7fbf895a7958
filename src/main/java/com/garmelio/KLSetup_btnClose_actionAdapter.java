/*
 * Forwards each Close button action event unchanged to btnClose_actionPerformed on the KLSetup
 * dialog it was built with.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KLSetup_btnClose_actionAdapter implements ActionListener {
  KLSetup adaptee;

  KLSetup_btnClose_actionAdapter(KLSetup adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnClose_actionPerformed(e);
  }
}
