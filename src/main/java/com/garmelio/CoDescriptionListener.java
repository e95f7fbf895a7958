/*
 * Hands a button press to frame.CoDescription(), which shows the control's description text; this
 * call works even before open.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CoDescriptionListener implements ActionListener {
  private final TestAppFrame frame;

  CoDescriptionListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.CoDescription(); }
}
