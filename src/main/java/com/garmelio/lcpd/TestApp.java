/*
 * Program entry point: builds a TestAppFrame, sizes it 800 by 570, then shows it.
 */
package com.garmelio.lcpd;

public class TestApp
{
  public static void main(String[] args)
  {
	TestAppFrame frame = new TestAppFrame();
	frame.getInsets();
	frame.setSize(800, 570);
	frame.setVisible(true);
  }
}
