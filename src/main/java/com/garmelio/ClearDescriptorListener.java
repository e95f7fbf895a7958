/*
 * Hands a button press to frame.clearDescriptor(), which turns off all descriptors in one call and
 * reports that in the result field.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearDescriptorListener implements ActionListener {
  private final TestAppFrame frame;

  ClearDescriptorListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.clearDescriptor(); }
}
