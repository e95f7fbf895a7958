package com.garmelio.jpos;

import java.util.LinkedList;

import jpos.JposException;

/**
 * Description: This class is a thread that is responsible for dealing with the incoming
 * actions asynchronously.It will run at a specific time interval and will check internally
 * if this is an action for printing.In that case it will be printed.
 **/
public class PrinterAsyncManager implements Runnable {
	
	// vector to store the actions (stores PrinterAction objects)
	private 	LinkedList	m_queueActions = new LinkedList();
	
	// async mode, sync mode
	private		boolean		m_bAsyncMode;
	
	// our printer object
	private 	LR3POSPrinter	m_Printer; 
	
	// flags if the thread is still running
	private volatile boolean m_bRunning;
	
	/**
	 * Non-null while a worker thread exists. startThread creates at most one.
	 */
	private Thread m_thread;
	
	
	/*******************************************
	 * Constructors
	 *******************************************/

	public PrinterAsyncManager(LR3POSPrinter printer) {
	
		m_Printer = printer;
		m_bRunning = false;
		m_thread = null;
	}

	/**
	 * Description: This method will add a new action in the queue of operations.
	 * 
	 * @param action: a PrinterAction object
	 */
	public boolean addAction(PrinterAction action){
		
		boolean result = false;
		
		synchronized(m_queueActions){
			result = m_queueActions.add(action);
		}
		
		return result;			
	}
	
	public void clearAll(){
		synchronized(m_queueActions){
			m_queueActions.clear();
		}
	}
	
	/**
	 * Handles only the actions queued at entry, always taking index 0 and removing that action
	 * when done, so actions added meanwhile wait for the next pass and a clearAll meanwhile ends
	 * the pass. An action whose doAction throws is still removed, with an error event instead of
	 * the output-complete event.
	 */
	private void flushActions(){
		
		PrinterAction actionItem = null;
		int i = 0;
		int size = 0;
		
		synchronized(m_queueActions){
			size = m_queueActions.size();
		}
		
		// start from 0 to < the LAST printer action
		for(i=0;i<size;i++){

			// fifo
			synchronized(m_queueActions){
				if(m_queueActions.isEmpty())
					break;
				actionItem = (PrinterAction) m_queueActions.get(0); 
			}
			
			try {
                           
				// do it
				m_Printer.doAction(actionItem);
                              // Sent only when doAction returns normally.
                              m_Printer.m_eventManager.addOutputCompleteEvent(actionItem.getOutputID());

			       
			} catch (JposException e) {
				
				// the application learns of the failed output
				m_Printer.m_eventManager.addErrorEvent(e.getErrorCode(), e.getErrorCodeExtended());
				
			}
			
			// remove the item from the queue, unless clearAll already did
			synchronized(m_queueActions){
				m_queueActions.remove(actionItem);
			}
                      
		}
		
		// After the pass, a pending m_flagWhenIdle is cleared and reported once as status update
		// 2.
		if (m_Printer.m_Properties.m_flagWhenIdle == true){			
			m_Printer.m_Properties.m_flagWhenIdle = false;
			m_Printer.m_eventManager.addStatusUpdateEvent(2);	
		}
		
				
	}
	
	
	/**
	 * Polls every 50 ms. In sync mode, queued actions stay until async mode is switched on.
	 */
	public void run() {
	
		int size = 0;
		
		while(m_bRunning){
			
			if(m_Printer != null){
				// check if async mode
				if(m_Printer.m_Properties.m_asyncMode == true){					
					// check the queue,  if not empty go
					synchronized(m_queueActions){
						size = m_queueActions.size();
					}
					if (size > 0) {					
						// flush actions(print and event);
						this.flushActions();
					}
				}
			}
		
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt from stopThread lands here. The loop then ends because stopThread
				// cleared m_bRunning first.
				e.printStackTrace();
			}
	
		}
		
	}
	
	
	/**
	 * The flag is set before the null check, so a repeated call keeps the existing thread running
	 * instead of starting a second one.
	 */
	public void startThread(){
		
		m_bRunning = true;
		if(m_thread != null)
			return;
		
		m_thread = new Thread(this);
		m_thread.start();
	}
	
	/**
	 * Clears the flag first, then waits 100 ms (two polling periods) before interrupting. A worker
	 * in its 50 ms sleep normally sees the flag and leaves on its own. The thread is then joined,
	 * so a worker still printing ends its pass before a later startThread starts another.
	 */
	public void stopThread(){
		m_bRunning = false;
		
		if(m_thread == null)
			return;
		
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		m_thread.interrupt();
		try {
			m_thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		m_thread = null;
		
	}
}
