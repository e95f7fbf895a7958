/*
 * Forwards every ActionEvent it receives to cmbLevel_actionPerformed on the lccdsetup instance
 * given to its constructor.
 */
package com.garmelio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class lccdsetup_cmbLevel_actionAdapter implements ActionListener
{
	lccdsetup adaptee;

	lccdsetup_cmbLevel_actionAdapter(lccdsetup adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.cmbLevel_actionPerformed(e);
	}
}
