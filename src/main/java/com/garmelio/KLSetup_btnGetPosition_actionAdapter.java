/*
 * Forwards each Key Position button action event unchanged to btnGetPosition_actionPerformed on
 * the KLSetup dialog it was built with.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KLSetup_btnGetPosition_actionAdapter implements ActionListener {
  KLSetup adaptee;

  KLSetup_btnGetPosition_actionAdapter(KLSetup adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnGetPosition_actionPerformed(e);
  }
}
