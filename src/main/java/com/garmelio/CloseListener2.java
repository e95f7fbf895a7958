package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards a click to frame.close(), like CloseListener, so both act identically.
 */
class CloseListener2 implements ActionListener {
  private final TestAppFrame frame;

  CloseListener2(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.close(); }
}
