/*
 * Forwards each Set Map button action event unchanged to btnSetMap_actionPerformed on the KLSetup
 * dialog it was built with.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KLSetup_btnSetMap_actionAdapter implements ActionListener {
  KLSetup adaptee;

  KLSetup_btnSetMap_actionAdapter(KLSetup adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnSetMap_actionPerformed(e);
  }
}
