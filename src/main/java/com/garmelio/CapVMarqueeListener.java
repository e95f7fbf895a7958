/*
 * Hands a button press to frame.capVMarquee(), which reads the vertical marquee capability and
 * shows it in the result field.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CapVMarqueeListener implements ActionListener {
  private final TestAppFrame frame;

  CapVMarqueeListener(TestAppFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) { frame.capVMarquee(); }
}
