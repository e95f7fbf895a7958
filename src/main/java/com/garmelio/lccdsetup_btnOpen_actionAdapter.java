/*
 * Forwards every ActionEvent it receives to btnOpen_actionPerformed on the lccdsetup instance
 * given to its constructor.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class lccdsetup_btnOpen_actionAdapter implements ActionListener
{
	lccdsetup adaptee;

	lccdsetup_btnOpen_actionAdapter(lccdsetup adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.btnOpen_actionPerformed(e);
	}
}
