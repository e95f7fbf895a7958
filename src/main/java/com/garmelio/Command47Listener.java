/*
 * Hands a button press to frame.command47(), which sends directIO command 47 with the display
 * string as its data.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Command47Listener implements ActionListener {
  private final TestAppFrame frame;

  Command47Listener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.command47(); }
}
