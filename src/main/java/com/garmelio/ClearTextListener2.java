package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards a click to frame.clearText(), like ClearTextListener, so both act identically.
 */
class ClearTextListener2 implements ActionListener {
  private final TestAppFrame frame;

  ClearTextListener2(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.clearText(); }
}
