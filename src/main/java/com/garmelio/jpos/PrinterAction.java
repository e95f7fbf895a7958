package com.garmelio.jpos;

/**
 * Description: This class offers a base Object for various types of actions that our printer
 * can process internally.All actions must derive from this class
 **/
public abstract class PrinterAction {
	
	/**
	 * Passed to the output-complete event once the async manager has done this action.
	 */
	private int m_outputID;
	private int m_station;
	private PrinterState	m_printerState;  // stores the state of the printer prior the action to be done
		
	private int m_actionID;
	
	
	/*************************************************
	 * Constants for identifying the various actions
	 * **********************************************/
	public static final int CUT_PAPER = 1;
	public static final int PRINT_NORMAL = 2;
	public static final int ROTATE_PRINT = 3;
	public static final int PRINT_BARCODE = 4;
	public static final int PRINT_BITMAP = 5;
	public static final int DIRECT_IO = 6;
	public static final int MARK_FEED = 7;
	public static final int TRANSACTION_PRINT = 8;
	public static final int BATCH_PRINT = 9;
	
	/**
	 * This is also the only ID for which the base isAction returns true. Subclasses override
	 * isAction to match their own ID.
	 */
	public static final int UNKNOWN_ACTION = 10;
	
	/**
	 * Description: Basic Constructor
	 */
	public PrinterAction(int actionID){
		
		m_actionID = actionID;
		
	}
	
	/**
	 * Description: This method defines on which station this action will be printed.
	 * 
	 * @param station : the printer station
	 */
	public void setStation(int station){
		m_station = station;
	}
	
	/**
	 * Description: This method returns the station for this action.
	 */
	public int	getStation(){
		return m_station;
	}
	
	/**
	 * Returns the type of action.
	 */
	public int getActionID(){
		return m_actionID;
	}

	public void setActionID(int i) {
		m_actionID = i;
	}

	/**
	 * Sets the value that getOutputID returns.
	 */
	public void setOuptuID(int i) {
		m_outputID = i;
	}
	/**
	 * @return Returns the m_outputID.
	 */
	public int getOutputID() {
		return m_outputID;
	}
	
	/**
	 * @param state
	 */
	public void setPrinterState(PrinterState state) {
	
		m_printerState = state;
	}
	/**
	 * @return Returns the m_printerState.
	 */
	public PrinterState getPrinterState() {
		return m_printerState;
	}
	
	/**
	 * Description: returns true when actionID is UNKNOWN_ACTION else false.
	 * 
	 * @param actionID: the identifier
	 */
	public boolean isAction(int actionID){
		
		// Compares against UNKNOWN_ACTION, not m_actionID, so the answer does not depend on this
		// action's own ID.
		if(actionID == this.UNKNOWN_ACTION)
			return true;
		else
			return false;
	}
}
