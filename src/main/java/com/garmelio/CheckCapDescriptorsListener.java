/*
 * Hands a button press to frame.checkCapDescriptors(), which reads whether the open device has
 * descriptors and shows the answer.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckCapDescriptorsListener implements ActionListener {
  private final TestAppFrame frame;

  CheckCapDescriptorsListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.checkCapDescriptors(); }
}
