/*
 * Hands a button press to frame.state(), which shows the control's JavaPOS state number, even
 * before open.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StateListener implements ActionListener {
  private final TestAppFrame frame;

  StateListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.state(); }
}
