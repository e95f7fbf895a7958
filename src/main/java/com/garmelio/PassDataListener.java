/*
 * Hands a button press to frame.passData(), which sends the display string unchanged to the device
 * through directIO 0.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PassDataListener implements ActionListener {
  private final TestAppFrame frame;

  PassDataListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.passData(); }
}
