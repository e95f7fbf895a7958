/*
 * Forwards every ItemEvent it receives to chkEnable_itemStateChanged on the lccdsetup instance
 * given to its constructor.
 */
package com.garmelio;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class lccdsetup_chkEnable_itemAdapter implements ItemListener
{
	lccdsetup adaptee;

	lccdsetup_chkEnable_itemAdapter(lccdsetup adaptee)
	{
		this.adaptee = adaptee;
	}

	public void itemStateChanged(ItemEvent e)
	{
		adaptee.chkEnable_itemStateChanged(e);
	}
}
