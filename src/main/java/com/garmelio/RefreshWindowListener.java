/*
 * Hands a button press to frame.refreshWindow(), which redraws the current window and shows that
 * window's number.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshWindowListener implements ActionListener {
  private final TestAppFrame frame;

  RefreshWindowListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.refreshWindow(); }
}
