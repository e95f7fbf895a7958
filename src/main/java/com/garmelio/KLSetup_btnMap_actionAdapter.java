/*
 * Forwards each Map Keylock button action event unchanged to btnMap_actionPerformed on the KLSetup
 * dialog it was built with.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KLSetup_btnMap_actionAdapter implements ActionListener {
  KLSetup adaptee;

  KLSetup_btnMap_actionAdapter(KLSetup adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnMap_actionPerformed(e);
  }
}
