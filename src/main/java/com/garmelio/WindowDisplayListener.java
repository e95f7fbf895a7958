/*
 * Hands a button press to frame.windowDisplay(), which shows the current window's number and its
 * rows and columns.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WindowDisplayListener implements ActionListener {
  private final TestAppFrame frame;

  WindowDisplayListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.windowDisplay(); }
}
