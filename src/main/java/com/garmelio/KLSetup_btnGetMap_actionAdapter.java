/*
 * Forwards each Get Map button action event unchanged to btnGetMap_actionPerformed on the KLSetup
 * dialog it was built with.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KLSetup_btnGetMap_actionAdapter implements ActionListener {
  KLSetup adaptee;

  KLSetup_btnGetMap_actionAdapter(KLSetup adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnGetMap_actionPerformed(e);
  }
}
