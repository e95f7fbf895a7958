/*
 * Implements a JavaPOS keylock service on top of a keyboard hook (LCKBPS2) that is installed for
 * either a PS/2 or a USB port, chosen from the entry's PortName property. open installs the hook
 * and starts two worker threads. While the device is enabled, the read thread polls the hook,
 * which calls back OnReceiveKeyData. That callback turns a scan code into a position, applies the
 * remap table loaded from the JposEntry registry, and queues an event. The event thread drains the
 * queue, updating m_nKeyPosition and firing StatusUpdateEvents. Both threads run until close
 * clears the volatile m_bRunThread flag.
 */
package com.garmelio.jpos;

import java.util.Calendar;
import java.util.LinkedList;

import jpos.JposConst;
import jpos.JposException;
import jpos.KeylockConst;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;
import jpos.services.KeylockService19;

public class LCKeylockService extends KLDeviceService implements KeylockService19, KeylockConst, LCKeylockConst, JposConst, LCKBKeyEvent
{
	LCKBPS2 kb;
	public LCKeylockService()
	{
		// Registering as listener is what routes hook key data into OnReceiveKeyData.
		kb = new LCKBPS2();
		m_keyDataList = new LinkedList();
		kb.addEventListener( this );
		dlgMap = null;
	}
	
	public void finalize()
	{
		if( kb != null )
			kb.lcfreeKbHook( 0 );
	}
	
	/**
	 * Only the exact string "USB" selects the USB hook; an absent or any other PortName falls back
	 * to PS/2.
	 */
	private int getPortNameIndex( String logicalName ) {
		JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry( logicalName );
		String portName = ( String ) entry.getPropertyValue( "PortName" );
		if ( portName == null )
			return PORT_TYPE_PS2;
		else if ( portName.equals( "USB" ) )
			return PORT_TYPE_USB;
		else
			return PORT_TYPE_PS2;
	}	
	
	public int getKeyPosition()
		throws JposException
	{
		if ( !super.deviceEnabled )
			throw errorMsg( "Device is not enabled" );
		// Starts at 0 after open and changes only when the event thread posts an event.
		return m_nKeyPosition;
	}

	public int getPositionCount()
		throws JposException
	{
		return m_nPositionCount;
	}

	public void setDeviceEnabled( boolean deviceEnabled )
		throws JposException
	{
		int[] pData = { 0 };
		// super runs first so the deviceEnabled flag is already set when the worker threads next
		// check it.
		super.setDeviceEnabled( deviceEnabled );

		if ( deviceEnabled ) {
			// hook function 3: enable
			kb.lchookFunction( HOOK_FUNC_ENABLED,pData,0);
			// Asks the hook for the current position once enabling is done; the hook's return
			// value is not used here.
			askKeylockPosition();

		}
		else {
			// hook function 4: disable
			kb.lchookFunction( HOOK_FUNC_DISABLED,pData,0);
		}		
	}

	public void open( String logicalName, EventCallbacks eventCallbacks )
		throws JposException
	{

		// The hook is installed before super.open; on USB, hook function 7 must answer 0x01 or
		// open frees the hook again and fails with JPOS_E_FAILURE.
		m_nPortType = getPortNameIndex( logicalName );
		if( m_nPortType == PORT_TYPE_PS2 )
		{
			kb.lcinitialDLL(KL_HOOK);
			kb.lcinstallKbHook( KL_HOOK);
		}
		else if( m_nPortType == PORT_TYPE_USB )
		{
			kb.lcinitialDLL(KL_USB_HOOK);
			kb.lcinstallKbHook( KL_USB_HOOK);
			// hook function 7: detect the USB device
			if( kb.lchookFunction( DETECT_USB_KL,null,0) != 0x01 ) {
				kb.lcfreeKbHook( KL_USB_HOOK);
				throw new JposException( JPOS_E_FAILURE, "The device don't exist." );
			}
		}
		
		super.open( logicalName, eventCallbacks );
		
		m_logicalName = logicalName;
        initAllVariableAfterOpen();
        // close clears the flag and drops the threads, so a reopen starts new ones.
        m_bRunThread = true;
        if ( readThread == null ) {
            readThread = new readKeyboardThread( this );
            readThread.start();
        }
        if ( eventThread == null ) {
            eventThread = new keyboardEventThread( this );
            eventThread.start();
        }
	}    
    
    public void close()
    	throws JposException
    {
    	if( deviceEnabled )
            setDeviceEnabled( false );
    	
    	super.close();
    	// Clearing this flag ends the loops of both worker threads; they are waited for (the event
    	// thread unless close runs on it, from a listener) and dropped.
    	m_bRunThread = false;
    	try {
    		readThread.join();
    		if( eventThread != Thread.currentThread() )
    			eventThread.join();
    	}
    	catch ( InterruptedException e ) {
    	}
    	readThread = null;
    	eventThread = null;
    	// Frees the same hook number that open installed for the port type.
    	if( m_nPortType == PORT_TYPE_PS2 )
    		kb.lcfreeKbHook( KL_HOOK);
    	else
    		kb.lcfreeKbHook( KL_USB_HOOK);

    	
    }
    
	/**
	 * Claim and release are always rejected, so callers use the keylock without claiming it.
	 */
	public void claim( int timeout )
		throws JposException
	{
		throw new JposException( JPOS_E_CLAIMED, "The Keylock don't support claim method." );
	}

	public void release()
		throws JposException
	{
		throw new JposException( JPOS_E_CLAIMED, "The Keylock don't support release method." );
	}

	public void checkHealth( int level )
		throws JposException
	{
		// Only the interactive level throws, after setting its text; a level outside the three
		// cases leaves checkHealthText unchanged.
		switch ( level ) {
				case JPOS_CH_INTERNAL:
					checkHealthText = "Internal HCheck: Successful";
					break;
				case JPOS_CH_EXTERNAL:
					checkHealthText = "External HCheck: Not Responding";
					break;
				case JPOS_CH_INTERACTIVE:
					checkHealthText = "Interactive HCheck: Complete";
					throw new JposException( JposConst.JPOS_E_FAILURE,
						"The device don't support Interactive check health." );
		}		
	}

	public void waitForKeylockChange( int keyPosition, int timeout )
		throws JposException
	{
		// Positions above the count of 4 are rejected; LOCK_KP_ANY is 0 and passes this check.
		if ( keyPosition > m_nPositionCount )
			throw errorMsg( "Key Position error!" );

		if ( keyPosition != KeylockConst.LOCK_KP_ANY
			&& m_nKeyPosition == keyPosition )
		{
			return;
		}
		if ( timeout == 0 )
		{
			return;
		}

		// For LOCK_KP_ANY the wait ends on any change from the position held at entry. For
		// example, a key at 2 that turns to 3 returns on the next poll.
		int currentPosition = m_nKeyPosition;
		Calendar calendar = Calendar.getInstance();
		for( ; ; )
		{
			if ( keyPosition == LOCK_KP_ANY )
			{
				if ( currentPosition != m_nKeyPosition )
					return;
			}
			else if ( keyPosition == m_nKeyPosition )
			{
				return;
			}

			if ( timeout != JposConst.JPOS_FOREVER )
			{
				Calendar now = Calendar.getInstance();
				// Elapsed time is measured against the Calendar taken before the loop. A timeout
				// of 500 throws once more than 500 ms have passed.
				if ( ( now.getTimeInMillis() - calendar.getTimeInMillis() ) > timeout )
					throw new JposException( JposConst.JPOS_E_TIMEOUT, "Wait for keylock Change Time Out" );
			}
			// The loop polls roughly every millisecond, because the event thread changes
			// m_nKeyPosition asynchronously.
			timeWait( 1 );
		}
	}

	public void directIO( int command, int[] data, Object object )
		throws JposException
	{
		switch (command) {
			case DIO_MAP_DLG: // show the key mapping dialog
				if( dlgMap == null ) {
					dlgMap = new DlgMapKeylock( );
				}
				// loadKeylockMapCode runs after the dialog closes, so any mappings saved in the
				// registry replace the cached table.
				dlgMap.setRegPath( m_logicalName );
				dlgMap.showMe();
				loadKeylockMapCode();
				break;
			case DIO_SET_KL: // set a mapping number
				// The object carries the physical position, which indexes m_KeylockMap at keys -
				// 1. data[0] carries the mapped value.
				int keys  = ( Integer ) object;
				int mappingValue = data[0];
				// The mapped value must lie in 1..7, the position in 1..4.
				if( mappingValue > MAX_KEYLOCK_NUM || mappingValue < MIN_KEYLOCK_NUM ||
					keys > m_KeylockMap.length || keys < 1 ){
					throw errorMsg( "The keylock number error." );
				}
				m_KeylockMap[keys - 1] = mappingValue;
				// The cache is updated first, then the mapping is persisted to the registry entry.
				setKeylockMapNumber( keys, mappingValue );
				break;
			case DIO_GET_KL: // get a mapping number
				keys  = ( Integer ) object;
				if( keys > m_KeylockMap.length || keys < 1 ){
					throw errorMsg( "The keylock number error." );
				}
				// Answers from the cached table, not from the registry.
				data[0] = m_KeylockMap[keys - 1];
				break;
			default:
				throw errorMsg( "The device can't support this DirectIO command. " );
		}
	}

	private int postDataEvent( int nKeyCode ) {
		StatusUpdateEvent event = new StatusUpdateEvent( this, nKeyCode );
		// The position is stored before firing, so a listener calling getKeyPosition sees the new
		// value.
		m_nKeyPosition = nKeyCode;
		super.eventCallbacks.fireStatusUpdateEvent( event );
		return JPOS_SUCCESS;
	}

	private JposException errorMsg( String msg ) {
		return new JposException( JPOS_E_ILLEGAL, msg );
	}

	private synchronized void timeWait( int millisecond ) {
		try {
			// Waiting on this object sleeps about the given milliseconds; interruptions and other
			// errors are ignored.
			this.wait( millisecond );
		}
		catch ( IllegalArgumentException e ) {
		}
		catch ( InterruptedException e ) {
		}
		catch ( IllegalMonitorStateException e ) {
		}
	}

	private void initAllVariableAfterOpen() {
		super.freezeEvents = false;
		m_nPositionCount = 4;
		m_nKeyPosition = 0;
		// Reloads the remap table on every open, since mappings live in the entry for the logical
		// name.
		loadKeylockMapCode();
	}	
	
	/**
	 * The property name is the position as a decimal string, e.g. "2". A mapping of 0 removes the
	 * property. The method returns 0 when there is no entry, or when there is nothing to remove;
	 * otherwise it returns 1. Save failures are ignored.
	 */
	int setKeylockMapNumber( int keys, int mapping )
	{
		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		JposEntry entry = registry.getJposEntry( m_logicalName );
		if( entry == null )
			return 0;
		java.lang.Integer integer = new java.lang.Integer( mapping );

		String strRootRegPath = new String( "" );
		String strName = ( new java.lang.Integer( keys ).toString() );
		JposEntry.Prop prop = entry.getProp( strName );
		if( prop == null && mapping == 0 ) {
			return 0;
		}
		if( prop != null && mapping == 0 ) {
			entry.remove( prop );
		}
		else if( prop == null && mapping != 0 ) {
			entry.addProperty( strName, integer );
		}
		else if( prop != null && mapping != 0 ) {
			prop.setValue( integer );
			entry.modify( prop );
		}
		try {
			registry.save();
		}
		catch ( Exception e ) {
		}
		return 1;
	}

	/**
	 * Without an entry or a property, the position maps to itself, e.g. 3 gives 3. A stored value
	 * must be an Integer.
	 */
	int getKeylockMapNumber( int keys )
	{
		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		JposEntry entry = registry.getJposEntry( m_logicalName );

		if( entry == null )
			return keys;
		java.lang.Integer integer = new java.lang.Integer( keys );
		String strRootRegPath = new String( "" );
		String strName = ( integer.toString() );
		JposEntry.Prop prop = entry.getProp( strName );
		if( prop == null ) {
			return keys;
		}
		else if( prop != null ) {
			integer = ( java.lang.Integer ) prop.getValue();
			return integer;
		}
		return keys;
	}
	
	private void loadKeylockMapCode() {
		// Index i holds the mapping for JavaPOS position i + 1, since LOCK_KP_LOCK through
		// LOCK_KP_DIAG are 1 to 4.
		m_KeylockMap[0] = getKeylockMapNumber( LOCK_KP_LOCK );
		m_KeylockMap[1] = getKeylockMapNumber( LOCK_KP_NORM );
		m_KeylockMap[2] = getKeylockMapNumber( LOCK_KP_SUPR );
		m_KeylockMap[3] = getKeylockMapNumber( LOCK_KP_DIAG );
	}	
	
	private int askKeylockPosition() {
		int pData[] = { 0 };
		// hook function 5: ask the keylock position
		return kb.lchookFunction( HOOK_FUNC_KL_POS,pData,0 );
	}
	
	/**
	 * Returns 0 for any scan code that is not one of the four keylock codes; callers drop such
	 * data.
	 */
	private int getKeylockPosition( int ScanCode )
	{
		int position; //0 unknown position
	
		switch(  ScanCode )
		{
			case KEYLOCK_1:
				position = LOCK_KP_LOCK;
				break;
			case KEYLOCK_2:
				position = LOCK_KP_NORM;
				break;
			case KEYLOCK_3:
				position = LOCK_KP_SUPR;
				break;
			case KEYLOCK_4:
				position = LOCK_KP_DIAG;
				break;
			default:
				position = 0; //unknown position
		}
		return position;
	}	
	
	/**
	 * Runs on the read thread through the hook callback. The scan code comes from bits 16 to 23.
	 * Only data whose top byte has bit 0x80 set goes on.
	 */
	public void OnReceiveKeyData( long lKeyData )
	{
		boolean bGotKeyData = true;
		byte ScanCode = (byte) (lKeyData>>16 & 0xFF);
		if( ((lKeyData>>24) & 0x80) > 0 ){
		
			bGotKeyData = false;
			}
		if( bGotKeyData )
			return;
		int nKeylockPosition = getKeylockPosition( ScanCode );
		if( nKeylockPosition == 0 )
			return;

		// Example: a KEYLOCK_2 scan code gives position 2 and reads m_KeylockMap[1]. If that
		// mapping is 3, the queued event reports 3.
		int nMappedPosition = m_KeylockMap[nKeylockPosition - 1];

		// An unchanged mapped position queues nothing, so repeated reports of the same key
		// position fire no event.
		if( nMappedPosition == m_nKeyPosition )
			return;		

		LCKeylockEvent event = new LCKeylockEvent();
		if( nKeylockPosition > 0 )
		{
			event.setStatus( nMappedPosition );
			// The list is shared with the event thread, so the add holds its lock.
			synchronized( m_keyDataList ) {
				m_keyDataList.add( event );
			}
		}
	}

	public static class readKeyboardThread extends Thread {
		public readKeyboardThread( LCKeylockService owner ) {
			m_owner = owner;
		}

		public void finalize() {
		}

		/**
		 * run is synchronized so that wait on the thread object is legal. While disabled it
		 * rechecks every 5 ms; while enabled it reads the hook about once a millisecond.
		 */
		public synchronized void run() {
			while ( m_owner.m_bRunThread ){
				if ( !m_owner.deviceEnabled ) {
					while ( m_owner.m_bRunThread && !m_owner.deviceEnabled )
						try {
							wait( 5L );
						}
						catch ( InterruptedException e ) {
							;
						}
					if ( !m_owner.m_bRunThread )
						return;
					}
				if( m_owner.m_nPortType == PORT_TYPE_PS2 )
					m_owner.kb.lcreadKbHook( KL_HOOK);
				else
					m_owner.kb.lcreadKbHook( KL_USB_HOOK);
				try {
					sleep( 1 );
				}
				catch ( InterruptedException e ) {
					;
				}
				yield();
			}
		}

		private final LCKeylockService m_owner;
	}

	private int getEventCount( ) {
		synchronized( m_keyDataList ) {
			return m_keyDataList.size( );
		}
	}

	private boolean canSendEvent( ) {
		// Frozen events stay queued and are delivered once freezeEvents is cleared.
		if ( (getEventCount() <= 0) || (freezeEvents) )
			return false;
		else
			return true;
	}

	public static class keyboardEventThread extends Thread {
		public keyboardEventThread( LCKeylockService owner ) {
			m_owner = owner;
		}

		public void finalize() {
		}

		public synchronized void run() {
			LCKeylockEvent keyData;
			while ( m_owner.m_bRunThread ){
				if ( !m_owner.deviceEnabled ) {
					while ( m_owner.m_bRunThread && !m_owner.deviceEnabled )
						try {
							wait( 5L );
						}
						catch ( InterruptedException e ) {
							;
						}
					if ( !m_owner.m_bRunThread )
						return;
					}
				if ( m_owner.canSendEvent( ) )
				{
					// Peek, post, then remove, with this thread the only consumer; the read thread
					// adds meanwhile, so each list use holds the list. continue skips the sleep so
					// a backlog drains at once. freezeEvents keeps events queued.
					synchronized( m_owner.m_keyDataList ) {
						keyData = ( LCKeylockEvent )m_owner.m_keyDataList.getFirst( );
					}
					if ( keyData != null ) {
						int nKeyCode = keyData.getStatus( );
						m_owner.postDataEvent( nKeyCode );
						synchronized( m_owner.m_keyDataList ) {
							m_owner.m_keyDataList.removeFirst();
						}
						continue;
					}
				}
				yield();
				try{
					sleep( 1 );
				}catch ( InterruptedException e ) {
				}
			}
		}

		private final LCKeylockService m_owner;
	}

	private final static int ERROR=-1;
	/**
	 * Volatile so that both worker threads see close clear it.
	 */
	private volatile boolean m_bRunThread = true;
	readKeyboardThread readThread;
	keyboardEventThread eventThread;
	private LinkedList m_keyDataList;
	private DlgMapKeylock dlgMap;
	/**
	 * One mapped value per physical position 1 to 4, stored at index position - 1.
	 */
	private int m_KeylockMap[] = new int[4];	
	private String m_logicalName;
	private int m_nKeyPosition;
	private int m_nPositionCount;
	private int m_nPortType;
}
