/*
 * Forwards every ActionEvent it receives, unchanged, to chkFreezeEvents_actionPerformed on the
 * KBSetup instance held since construction, adding no logic.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KBSetup_chkFreezeEvents_actionAdapter implements ActionListener {
    KBSetup adaptee;
    KBSetup_chkFreezeEvents_actionAdapter(KBSetup adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.chkFreezeEvents_actionPerformed(e);
    }
}
