/*
 * Hands a button press to frame.setBrightness(), which writes g*20 as the brightness and then
 * reads it back.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetBrightnessListener implements ActionListener {
  private final TestAppFrame frame;

  SetBrightnessListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.setBrightness(); }
}
