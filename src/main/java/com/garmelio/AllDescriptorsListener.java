/*
 * Hands a button press to frame.allDescriptors(), which applies the current g1 attribute to every
 * descriptor the device reports.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AllDescriptorsListener implements ActionListener {
  private final TestAppFrame frame;

  AllDescriptorsListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.allDescriptors(); }
}
