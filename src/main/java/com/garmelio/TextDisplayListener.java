/*
 * Hands a button press to frame.textDisplay(), which writes the display string at the current
 * cursor without clearing first.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextDisplayListener implements ActionListener {
  private final TestAppFrame frame;

  TextDisplayListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.textDisplay(); }
}
