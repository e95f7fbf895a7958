/*
 * Hands a button press to frame.checkCapBrightness(), which reads the brightness capability of the
 * open device and shows it.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckCapBrightnessListener implements ActionListener {
  private final TestAppFrame frame;

  CheckCapBrightnessListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.checkCapBrightness(); }
}
