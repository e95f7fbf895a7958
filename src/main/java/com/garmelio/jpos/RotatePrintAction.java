package com.garmelio.jpos;

import java.util.LinkedList;

/**
 * Description: This class holds the actions to be printed with a given rotation.
 **/
public class RotatePrintAction
  extends PrinterAction
{


	int rotation;
	
	// vector to store the actions
	private LinkedList m_queueActions;
	
	
	/*******************************************
	 * Constructors
	 *******************************************/
	
	public RotatePrintAction(int station,int nrotation){
		
		// base constructor with id of action
		super(PrinterAction.ROTATE_PRINT);
		
		setStation(station);
		rotation = nrotation;
		// create to-do list
		m_queueActions = new LinkedList();
		
		
	}
	
	public int getRotation() {
		return rotation;
	}
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
	
	
	/**
	 * Matches only ROTATE_PRINT, even after setActionID changes this action's ID.
	 */
	public boolean isAction(int actionID) {
		if (actionID == PrinterAction.ROTATE_PRINT)
			return true;
		else
			return false;
	}
	 
	 /*******************************************************
	  * Action management methods
	  *******************************************************/

	 
	public boolean addAction(PrinterAction action){
		
		// Nested actions keep their insertion order, which is the order getAt indexes.
		return m_queueActions.add(action);
		
	}
	
	
	public void	clearAll(){
		m_queueActions.clear();
	}
	
	public int getSize(){
		return m_queueActions.size();
	}
	
	/**
	 * Returns the action at index i, or null when i is out of range.
	 */
	public PrinterAction getAt(int i){
		
		// With 3 actions, indices 0 to 2 return actions, and -1 or 3 return null.
		if(i < 0 || i > (getSize() -1 ))
			return null;
		
		return (PrinterAction) m_queueActions.get(i);
			
	}


}
