/*
 * Hands a button press to frame.checkHealth(), which runs an internal health check and shows the
 * service's result text.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckHealthListener implements ActionListener {
  private final TestAppFrame frame;

  CheckHealthListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.checkHealth(); }
}
