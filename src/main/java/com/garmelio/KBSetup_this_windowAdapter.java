/*
 * Relays only windowClosed to this_windowClosed on the held KBSetup; other window events keep
 * WindowAdapter's empty defaults.
 */
package com.garmelio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class KBSetup_this_windowAdapter extends WindowAdapter {
    KBSetup adaptee;
    KBSetup_this_windowAdapter(KBSetup adaptee) {
        this.adaptee = adaptee;
    }
    public void windowClosed(WindowEvent e) {
        adaptee.this_windowClosed(e);
    }
}
