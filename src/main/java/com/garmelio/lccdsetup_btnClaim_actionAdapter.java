/*
 * Forwards each Claim button click to the owning frame's btnClaim_actionPerformed, passing the
 * event through unchanged.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class lccdsetup_btnClaim_actionAdapter implements ActionListener {
  lccdsetup adaptee;

  lccdsetup_btnClaim_actionAdapter(lccdsetup adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnClaim_actionPerformed(e);
  }
}
