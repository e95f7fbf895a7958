package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

/**
 * Sets frame.g1 to 0 only when the radio button reports selected; deselection leaves it unchanged.
 */
class SelectG1ZeroListener implements ActionListener {
  private final TestAppFrame frame;

  SelectG1ZeroListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) {
    if( ((JRadioButton)e.getSource()).isSelected()) {
      frame.g1 = 0;
    }
  }
}
