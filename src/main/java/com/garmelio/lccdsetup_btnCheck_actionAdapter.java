/*
 * Forwards each Check Health button click to the owning frame's btnCheck_actionPerformed, passing
 * the event through unchanged.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class lccdsetup_btnCheck_actionAdapter implements ActionListener {
  lccdsetup adaptee;

  lccdsetup_btnCheck_actionAdapter(lccdsetup adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnCheck_actionPerformed(e);
  }
}
