/*
 * Forwards each Release button action event unchanged to btnRelease_actionPerformed on the KLSetup
 * dialog it was built with, nothing more.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KLSetup_btnRelease_actionAdapter implements ActionListener {
  KLSetup adaptee;

  KLSetup_btnRelease_actionAdapter(KLSetup adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnRelease_actionPerformed(e);
  }
}
