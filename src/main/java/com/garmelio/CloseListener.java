/*
 * Hands a button press to frame.close(), which closes the LineDisplay control and shows the new
 * state on screen.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {
  private final TestAppFrame frame;

  CloseListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.close(); }
}
