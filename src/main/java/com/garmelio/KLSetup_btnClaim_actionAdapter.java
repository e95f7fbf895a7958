/*
 * Forwards each Claim button action event unchanged to btnClaim_actionPerformed on the KLSetup
 * dialog it was built with.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KLSetup_btnClaim_actionAdapter implements ActionListener {
  KLSetup adaptee;

  KLSetup_btnClaim_actionAdapter(KLSetup adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnClaim_actionPerformed(e);
  }
}
