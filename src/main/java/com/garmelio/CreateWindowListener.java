/*
 * Hands a button press to frame.createWindow(), which adds a 6-row window behind the 2x20 viewport
 * and makes it current.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateWindowListener implements ActionListener {
  private final TestAppFrame frame;

  CreateWindowListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.createWindow(); }
}
