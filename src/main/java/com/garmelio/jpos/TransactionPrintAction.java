package com.garmelio.jpos;

import java.util.LinkedList;

/**
 * Description: This class helps us to keep a temp storage of all the
 * actions between the transaction printing start and end commands.
 **/
public class TransactionPrintAction extends PrinterAction {
		
	// vector to store the actions
	private LinkedList m_queueActions;
	

	/*******************************************
	 * Constructors
	 *******************************************/
	
	/**
	 * @param station
	 */
	public TransactionPrintAction(int station){
		
		super(PrinterAction.TRANSACTION_PRINT);
			
		setStation(station);
		// create to-do list
		m_queueActions = new LinkedList();
	}
	
	/**
	 * Description: returns true when i is TRANSACTION_PRINT else false.
	 * 
	 * @param i: the identifier
	 */
	public boolean isAction(int i){
		
		// Matches only TRANSACTION_PRINT, even after setActionID changes this action's ID.
		if(i == PrinterAction.TRANSACTION_PRINT)
			return true;
		else
			return false;
	}
	
	public boolean addAction(PrinterAction action){
		
		return m_queueActions.add(action);
		
	}

	public 	void clearAll(){
		m_queueActions.clear();
		m_queueActions = new LinkedList();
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
	
	/**
	 * Shallow copy: both transactions end up holding the same PrinterAction objects. Always
	 * returns true.
	 */
	public boolean	copyAction(TransactionPrintAction action){
		
		// copy every item in this new object
	
		clearAll();
		int size = 0 ;
		size = action.getSize();
		
		for(int i=0;i<size;i++){
			addAction(action.getAt(i));
		}
		
		return true;
	}
}
