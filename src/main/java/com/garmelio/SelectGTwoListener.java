/*
 * When its radio button is selected, sets frame.g to 2, so setBrightness sends 2*20 = 40;
 * deselection changes nothing.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class SelectGTwoListener implements ActionListener {
  private final TestAppFrame frame;

  SelectGTwoListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) {
    if( ((JRadioButton)e.getSource()).isSelected()) {
      frame.g = 2;
    }
  }
}
