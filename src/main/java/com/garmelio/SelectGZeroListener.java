/*
 * When its radio button is selected, sets frame.g to 0, so setBrightness sends 0*20 = 0;
 * deselection changes nothing.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class SelectGZeroListener implements ActionListener {
  private final TestAppFrame frame;

  SelectGZeroListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) {
    if( ((JRadioButton)e.getSource()).isSelected()) {
      frame.g = 0;
    }
  }
}
