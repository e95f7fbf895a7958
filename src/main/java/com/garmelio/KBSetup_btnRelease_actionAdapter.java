/*
 * Forwards every ActionEvent it receives, unchanged, to btnRelease_actionPerformed on the KBSetup
 * instance passed to its constructor.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KBSetup_btnRelease_actionAdapter implements ActionListener {
    KBSetup adaptee;
    KBSetup_btnRelease_actionAdapter(KBSetup adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.btnRelease_actionPerformed(e);
    }
}
