/*
 * Hands a button press to frame.characterSetList(), which shows the character sets the open device
 * lists in the result field.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CharacterSetListListener implements ActionListener {
  private final TestAppFrame frame;

  CharacterSetListListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.characterSetList(); }
}
