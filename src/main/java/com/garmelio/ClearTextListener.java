/*
 * Hands a button press to frame.clearText(), which blanks the current window; three test page
 * buttons share this one method.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearTextListener implements ActionListener {
  private final TestAppFrame frame;

  ClearTextListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.clearText(); }
}
