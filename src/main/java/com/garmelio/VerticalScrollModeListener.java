/*
 * Hands a button press to frame.verticalScrollMode(), which sends the device's set-scroll command
 * through a directIO call.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VerticalScrollModeListener implements ActionListener {
  private final TestAppFrame frame;

  VerticalScrollModeListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.verticalScrollMode(); }
}
