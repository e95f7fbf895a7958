package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards a click to frame.clearText(), like ClearTextListener, so both act identically.
 */
class ClearTextListener3 implements ActionListener {
  private final TestAppFrame frame;

  ClearTextListener3(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.clearText(); }
}
