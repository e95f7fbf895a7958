/*
 * Hands a button press to frame.scrollDisplay(), which scrolls the current window's content left
 * by one column.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScrollDisplayListener implements ActionListener {
  private final TestAppFrame frame;

  ScrollDisplayListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.scrollDisplay(); }
}
