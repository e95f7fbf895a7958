/*
 * When its radio button is selected, sets frame.g to 3, so setBrightness sends 3*20 = 60;
 * deselection changes nothing.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class SelectGThreeListener implements ActionListener {
  private final TestAppFrame frame;

  SelectGThreeListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) {
    if( ((JRadioButton)e.getSource()).isSelected()) {
      frame.g = 3;
    }
  }
}
