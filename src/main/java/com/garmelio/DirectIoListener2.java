package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards a click to frame.directIO(), like DirectIoListener, so both act identically.
 */
class DirectIoListener2 implements ActionListener {
  private final TestAppFrame frame;

  DirectIoListener2(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.directIO(); }
}
