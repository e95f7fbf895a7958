/*
 * Hands a button press to frame.destoryWindow(), which destroys the display's current window and
 * reports that in the result field.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DestroyWindowListener implements ActionListener {
  private final TestAppFrame frame;

  DestroyWindowListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.destoryWindow(); }
}
