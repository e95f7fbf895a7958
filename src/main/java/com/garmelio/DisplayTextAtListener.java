/*
 * Hands a button press to frame.displayTextAt(), which clears the display, then writes the string
 * at the row and column fields.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisplayTextAtListener implements ActionListener {
  private final TestAppFrame frame;

  DisplayTextAtListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.displayTextAt(); }
}
