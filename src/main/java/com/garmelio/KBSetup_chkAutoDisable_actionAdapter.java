/*
 * Forwards every ActionEvent it receives, unchanged, to chkAutoDisable_actionPerformed on the
 * KBSetup instance held since construction, adding no logic.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KBSetup_chkAutoDisable_actionAdapter implements ActionListener {
    KBSetup adaptee;
    KBSetup_chkAutoDisable_actionAdapter(KBSetup adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.chkAutoDisable_actionPerformed(e);
    }
}
