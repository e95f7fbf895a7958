/*
 * Forwards every ActionEvent it receives, unchanged, to chkDataEvent_actionPerformed on the
 * KBSetup instance held since construction, adding no logic.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KBSetup_chkDataEvent_actionAdapter implements ActionListener {
    KBSetup adaptee;
    KBSetup_chkDataEvent_actionAdapter(KBSetup adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.chkDataEvent_actionPerformed(e);
    }
}
