/*
 * Hands a button press to frame.event(), which registers a listener that shows each DirectIO event
 * the device sends.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EventListener implements ActionListener {
  private final TestAppFrame frame;

  EventListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.event(); }
}
