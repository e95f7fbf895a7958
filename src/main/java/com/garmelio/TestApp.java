/*
 * Starts the tester window directly at 800 by 600, with no registry entry written.
 */
package com.garmelio;

import java.awt.Insets;

public class TestApp
{
	public static void main(String[] args)
	{           
	        TestAppFrame app = new TestAppFrame();
		Insets insets = app.getInsets();
		app.setSize(800, 600);
		app.setVisible(true);
	}	
}
