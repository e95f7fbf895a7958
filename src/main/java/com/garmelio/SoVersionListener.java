/*
 * Hands a button press to frame.SOVersion(), which reads the service's version number from the
 * open device and shows it.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SoVersionListener implements ActionListener {
  private final TestAppFrame frame;

  SoVersionListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.SOVersion(); }
}
