/*
 * Hands a button press to frame.normalDisplayMode(), which sends the device's set-display command
 * through a directIO call.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NormalDisplayModeListener implements ActionListener {
  private final TestAppFrame frame;

  NormalDisplayModeListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.normalDisplayMode(); }
}
