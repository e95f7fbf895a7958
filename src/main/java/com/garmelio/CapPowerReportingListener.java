/*
 * Hands a button press to frame.capPowerReporting(), which shows the device's power reporting
 * capability in the result field.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CapPowerReportingListener implements ActionListener {
  private final TestAppFrame frame;

  CapPowerReportingListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.capPowerReporting(); }
}
