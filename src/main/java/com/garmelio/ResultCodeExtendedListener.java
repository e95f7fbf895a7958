/*
 * Hands a button press to frame.resultCodeExtended(), which shows the extended error code recorded
 * from the last JposException.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResultCodeExtendedListener implements ActionListener {
  private final TestAppFrame frame;

  ResultCodeExtendedListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.resultCodeExtended(); }
}
