/*
 * Hands a button press to frame.noDelay(), which sets the inter-character wait to 0 ms and shows
 * the new value.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoDelayListener implements ActionListener {
  private final TestAppFrame frame;

  NoDelayListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.noDelay(); }
}
