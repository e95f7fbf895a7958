/*
 * Hands a button press to frame.scroll(), which scrolls the current window's content up by one
 * row.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScrollListener implements ActionListener {
  private final TestAppFrame frame;

  ScrollListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.scroll(); }
}
