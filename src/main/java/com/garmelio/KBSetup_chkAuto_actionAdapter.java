/*
 * Forwards every ActionEvent it receives, unchanged, to chkAuto_actionPerformed on the KBSetup
 * instance passed to its constructor.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KBSetup_chkAuto_actionAdapter implements ActionListener {
    KBSetup adaptee;
    KBSetup_chkAuto_actionAdapter(KBSetup adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.chkAuto_actionPerformed(e);
    }
}
