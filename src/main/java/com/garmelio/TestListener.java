/*
 * Hands a button press to frame.test(), which runs an external health check and shows the
 * service's result text.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestListener implements ActionListener {
  private final TestAppFrame frame;

  TestListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.test(); }
}
