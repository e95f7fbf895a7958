/*
 * Hands a button press to frame.open(), which opens the logical name in the DN field, like General
 * Test's Open.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenListener implements ActionListener {
  private final TestAppFrame frame;

  OpenListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.open(); }
}
