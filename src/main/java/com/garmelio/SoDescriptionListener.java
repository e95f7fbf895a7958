/*
 * Hands a button press to frame.SODescription(), which reads the service's description from the
 * open device and shows it.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SoDescriptionListener implements ActionListener {
  private final TestAppFrame frame;

  SoDescriptionListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.SODescription(); }
}
