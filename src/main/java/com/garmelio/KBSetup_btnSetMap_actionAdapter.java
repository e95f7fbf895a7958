/*
 * Forwards every ActionEvent it receives, unchanged, to btnSetMap_actionPerformed on the KBSetup
 * instance passed to its constructor.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KBSetup_btnSetMap_actionAdapter implements ActionListener {
    KBSetup adaptee;
    KBSetup_btnSetMap_actionAdapter(KBSetup adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.btnSetMap_actionPerformed(e);
    }
}
