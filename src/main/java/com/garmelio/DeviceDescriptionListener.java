/*
 * Hands a button press to frame.deviceDescription(), which reads the physical device description
 * from the open device and shows it.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceDescriptionListener implements ActionListener {
  private final TestAppFrame frame;

  DeviceDescriptionListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.deviceDescription(); }
}
