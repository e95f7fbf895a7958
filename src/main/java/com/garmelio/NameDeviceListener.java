/*
 * Hands a button press to frame.nameDevice(), which shows the registry's productName for the
 * logical name in the DN field.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NameDeviceListener implements ActionListener {
  private final TestAppFrame frame;

  NameDeviceListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.nameDevice(); }
}
