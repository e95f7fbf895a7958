/*
 * Forwards each Setup button action event unchanged to btnSetup_actionPerformed on the KLSetup
 * dialog it was built with.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KLSetup_btnSetup_actionAdapter implements ActionListener {
  KLSetup adaptee;

  KLSetup_btnSetup_actionAdapter(KLSetup adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnSetup_actionPerformed(e);
  }
}
