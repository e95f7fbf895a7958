/*
 * Hands a button press to frame.COVersion(), which shows the control's version number; this call
 * works even before open.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CoVersionListener implements ActionListener {
  private final TestAppFrame frame;

  CoVersionListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.COVersion(); }
}
