/*
 * Hands a button press to frame.checkCapICharWait(), which reads the inter-character wait
 * capability of the device and shows it.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckCapICharWaitListener implements ActionListener {
  private final TestAppFrame frame;

  CheckCapICharWaitListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.checkCapICharWait(); }
}
