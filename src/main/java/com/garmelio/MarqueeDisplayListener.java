/*
 * Hands a button press to frame.marqueeDisplay(), which starts a leftward marquee or, if one is
 * already running, stops it.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MarqueeDisplayListener implements ActionListener {
  private final TestAppFrame frame;

  MarqueeDisplayListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.marqueeDisplay(); }
}
