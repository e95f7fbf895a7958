/*
 * Hands a button press to frame.setDescriptor(), which applies the current g1 attribute to
 * descriptor 0 only.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetDescriptorListener implements ActionListener {
  private final TestAppFrame frame;

  SetDescriptorListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.setDescriptor(); }
}
