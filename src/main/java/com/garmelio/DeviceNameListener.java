/*
 * Hands a button press to frame.deviceName(), which reads the physical device name from the open
 * device and shows it.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceNameListener implements ActionListener {
  private final TestAppFrame frame;

  DeviceNameListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.deviceName(); }
}
