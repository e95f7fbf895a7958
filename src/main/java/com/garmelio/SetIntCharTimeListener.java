/*
 * Hands a button press to frame.setIntCharTime(), which sets a 100 ms wait between characters
 * written to the display.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetIntCharTimeListener implements ActionListener {
  private final TestAppFrame frame;

  SetIntCharTimeListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.setIntCharTime(); }
}
