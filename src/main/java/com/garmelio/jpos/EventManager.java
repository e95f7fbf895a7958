/*
 * Producer–consumer queue: the add methods append under the m_queue lock and notify, and the
 * single thread created by startThread takes events in order and fires them through m_callbacks.
 * m_queue is both the lock and the wait object for m_bFreezed and m_bRunning. Events are held
 * until callbacks are set and the queue is unfrozen. stopThread ends the loop and leaves any
 * queued events in the queue.
 */
package com.garmelio.jpos;

import java.util.LinkedList;

import jpos.JposConst;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;

/**
 * Description: Queues a service's events and delivers them, in order, on its own thread through
 * the control's callbacks. While frozen the events stay in the queue.
 **/
public class EventManager implements Runnable {

	private EventCallbacks m_callbacks;
	// queued events: Integer status (StatusUpdateEvent), int[] {outputID} (OutputCompleteEvent) or
	// int[] {errorCode, errorCodeExtended} (ErrorEvent of the output)
	private LinkedList m_queue = new LinkedList();
	private boolean m_bFreezed;
	/**
	 * True from startThread until stopThread; run returns as soon as it is false, even with events
	 * still waiting.
	 */
	private boolean m_bRunning;
	private Thread m_thread;

	public void setEventCallbacks(EventCallbacks callbacks) {
		m_callbacks = callbacks;
	}

	public void setFreezed(boolean bFreezed) {
		synchronized (m_queue) {
			m_bFreezed = bFreezed;
			m_queue.notifyAll();
		}
	}

	public void addStatusUpdateEvent(int status) {
		add(new Integer(status));
	}

	public void addOutputCompleteEvent(int outputID) {
		add(new int[] {outputID});
	}

	public void addErrorEvent(int errorCode, int errorCodeExtended) {
		add(new int[] {errorCode, errorCodeExtended});
	}

	private void add(Object event) {
		synchronized (m_queue) {
			m_queue.add(event);
			m_queue.notifyAll();
		}
	}

	public void startThread() {
		// A second call does nothing while a thread exists.
		if (m_thread != null)
			return;
		// Set before start so the new thread does not exit at once.
		m_bRunning = true;
		m_thread = new Thread(this);
		m_thread.start();
	}

	public void stopThread() {
		synchronized (m_queue) {
			m_bRunning = false;
			m_queue.notifyAll();
		}
		// Skipped when called from the event thread itself, e.g. inside a callback, where join
		// would only wait out the timeout.
		if (m_thread != null && m_thread != Thread.currentThread()) {
			try {
				m_thread.join(2000);
			} catch (InterruptedException e) {
			}
		}
		// Cleared so that startThread can create a fresh thread later.
		m_thread = null;
	}

	public void run() {
		while (true) {
			Object event;
			synchronized (m_queue) {
				while (m_bRunning && (m_bFreezed || m_queue.isEmpty() || m_callbacks == null)) {
					try {
						// The 100 ms timed wait re-checks the conditions without a notify, which
						// covers setEventCallbacks because it does not notify.
						m_queue.wait(100);
					} catch (InterruptedException e) {
					}
				}
				if (!m_bRunning)
					return;
				// The event is removed under the lock but fired outside it, so add callers never
				// wait on a running callback.
				event = m_queue.removeFirst();
			}
			// Events are dispatched by shape: an Integer is a status, an int[] of length 2 is an
			// error (locus output, response clear), and an int[] of length 1 is an output
			// completion. For example, addErrorEvent(111, 0) queues {111, 0}.
			if (event instanceof Integer)
				m_callbacks.fireStatusUpdateEvent(new StatusUpdateEvent(m_callbacks.getEventSource(), ((Integer) event).intValue()));
			else if (((int[]) event).length == 2)
				m_callbacks.fireErrorEvent(new ErrorEvent(m_callbacks.getEventSource(), ((int[]) event)[0], ((int[]) event)[1],
						JposConst.JPOS_EL_OUTPUT, JposConst.JPOS_ER_CLEAR));
			else
				m_callbacks.fireOutputCompleteEvent(new OutputCompleteEvent(m_callbacks.getEventSource(), ((int[]) event)[0]));
		}
	}
}
