/*
 * Hands a button press to frame.powerNitify(), which enables power notification and reads the
 * value back for display.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PowerNotifyListener implements ActionListener {
  private final TestAppFrame frame;

  PowerNotifyListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.powerNitify(); }
}
