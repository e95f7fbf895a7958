/*
 * Hands a button press to frame.recover(), which resets the device and then redraws the current
 * window on it.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecoverListener implements ActionListener {
  private final TestAppFrame frame;

  RecoverListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.recover(); }
}
