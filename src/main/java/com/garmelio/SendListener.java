/*
 * Hands a button press to frame.send(), which writes the display string followed by CR LF, so the
 * cursor moves to the next row.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SendListener implements ActionListener {
  private final TestAppFrame frame;

  SendListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.send(); }
}
