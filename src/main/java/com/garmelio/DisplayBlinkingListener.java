/*
 * Hands a button press to frame.displayBlinking(), which writes the display string at the cursor
 * using the blink attribute.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisplayBlinkingListener implements ActionListener {
  private final TestAppFrame frame;

  DisplayBlinkingListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.displayBlinking(); }
}
