/*
 * Hands a button press to frame.directIO(), the same call the DirectIO button on General Test
 * makes.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DirectIoListener implements ActionListener {
  private final TestAppFrame frame;

  DirectIoListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.directIO(); }
}
