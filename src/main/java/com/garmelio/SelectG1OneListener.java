package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

import jpos.LineDisplayConst;

/**
 * Sets frame.g1 to DISP_SD_ON only when the radio button reports selected; deselection leaves it unchanged.
 */
class SelectG1OneListener implements ActionListener {
  private final TestAppFrame frame;

  SelectG1OneListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) {
    if( ((JRadioButton)e.getSource()).isSelected()) {
      frame.g1 = LineDisplayConst.DISP_SD_ON;
    }
  }
}
