/*
 * Implements a JavaPOS line display service for a text display of two rows by twenty columns,
 * reached over a COM, LPT or USB port. Text goes into per-window character buffers held as Window
 * objects in m_windowsList. displayText and scrollText change a buffer, and dumpWindowToDC then
 * copies the viewport rows to the device as cursor-position and text commands. A background
 * MarqueeThread animates a window by restoring a snapshot of its buffer and scrolling it, and it
 * stops once the volatile m_marqueeFlag is cleared. Calls must run open, then claim (which opens
 * the port and resets the device), then setDeviceEnabled(true), which creates a full-size window,
 * before the text methods work.
 */
package com.garmelio.jpos;

import java.util.Enumeration;
import java.util.LinkedList;

import javax.comm.CommPortIdentifier;

import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;
import jpos.events.DirectIOEvent;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;
import jpos.services.LineDisplayService17;

/**
 * The capability fields keep the fixed values set in initAllVariableAfterOpen. Service fields such
 * as columns, rows, cursorRow and the marquee settings mirror the current window, and are
 * refreshed by the setters and by updateProperties when the current window changes.
 */
public class LCLineDisplayService extends DeviceService implements LineDisplayService17, LCLineDisplayConst, JposConst
{

	/**
	 * One window's text, held as a row-major buffer of windowHeight*windowWidth characters inside
	 * a 512-character array, with its viewport placement, cursor, marquee and teletype settings.
	 * (m_currentFirstShowingRow, m_currentFirstShowingCol) is the window cell shown at the
	 * viewport's top-left. For example, in a 2x40 window, cell (1,5) is stored at index 1*40+5 =
	 * 45.
	 */
	public class Window
	{
	    /**
	     * Device row and column of the viewport's top-left corner; dumpWindowToDC uses them to
	     * place each row on the display.
	     */
	    public  int       viewportRow;
	    public  int       viewportColumn;
	    /**
	     * Number of device rows and columns the viewport shows; createWindow keeps each of them no
	     * larger than the matching window dimension.
	     */
	    public  int       viewportHeight;
	    public  int       viewportWidth;
	    /**
	     * Window dimensions; every buffer index is computed as row*windowWidth+column.
	     */
	    public  int       windowHeight;
	    public  int       windowWidth;
	    /**
	     * Position where windowDisplayText writes the next character.
	     */
	    public  int       cursorRow;
	    public  int       cursorColumn;
	    /**
	     * When false, windowDisplayText puts the cursor back where it started after writing.
	     */
	    public  boolean   cursorUpdate;
	    /**
	     * Stored per window and re-sent to the device by updateProperties through setCursorType.
	     */
	    public  int       cursorType;
	    /**
	     * Marquee settings that the marquee thread reads from this object while it runs, so
	     * changes take effect at its next wait or cycle.
	     */
	    public  int       marqueeType;
	    public  int       marqueeFormat;
	    public  int       marqueeUnitWait;
	    public  int       marqueeRepeatWait;
	    /**
	     * When above zero, displayText sends characters one at a time with this delay instead of
	     * dumping the whole viewport.
	     */
	    public  int       interCharacterWait;
	    /**
	     * Row-major text buffer; cells never written stay as spaces.
	     */
	    public 	char      m_text[];
	    /**
	     * Records whether the blink command was last sent for this window, so that displayText,
	     * clearText and updateProperties send start or stop only on a change.
	     */
	    public	boolean   m_blink;
	    
	    /**
	     * Buffer index where the last windowDisplayText began; getShowTeletypeText adds character
	     * offsets to it.
	     */
	    private int       m_lastUpdateTextArrayBeginPos;
	    private int       m_lastUpdateTextArrayEndPos;
	    public  int       m_currentFirstShowingCol;
	    public  int       m_currentFirstShowingRow;
	    /**
	     * Fixed buffer capacity; MarqueeThread snapshots and restores exactly this many
	     * characters.
	     */
	    private static final int BUFFER_SIZE = 512;   
	
	    /**
	     * Fills the buffer with spaces so unwritten cells show blank; the sizes and viewport are
	     * assigned by createWindow after construction.
	     */
	    public Window( )
	    {
	    	m_text=new char[BUFFER_SIZE ];
	        for(int index=0;index<BUFFER_SIZE;index++)
	                m_text[index]=' ';
	        cursorRow = 0;
	        cursorColumn =0;
	        cursorType = 0;
	        cursorUpdate = true;
	        interCharacterWait = 0;
	        marqueeFormat = 0;
	        marqueeRepeatWait = 0;
	        marqueeType = 0;
	        marqueeUnitWait = 0;
	        m_currentFirstShowingCol = 0;
	        m_currentFirstShowingRow = 0;
	        m_blink = false;
	   }
	
	   	/**
	   	 * Blanks all 512 characters, not only the window area, and homes both the cursor and the
	   	 * view origin.
	   	 */
	   	public void clearText( )
	    {
	        for(int index=0;index<BUFFER_SIZE;index++)
	                m_text[index]=' ';
	        cursorRow = 0;
	        cursorColumn = 0;
	        m_currentFirstShowingCol = 0;
	        m_currentFirstShowingRow = 0;
	 	}
	
	
	//  Display text in the current window
	    public void windowDisplayText( String text ) 
	    {
	
	        // Saved so the cursor can be restored at the end when cursorUpdate is false.
	        int oldCursorColumn = cursorColumn;
	        int oldCursorRow    = cursorRow;
	        int currentArrayPos;
	//      set the current first showing point to the top left of the window
	        m_currentFirstShowingCol    = 0;
	        m_currentFirstShowingRow    = 0;
	
	        // Starting index, e.g. cursor (1,3) in a 20-wide window gives 23; kept for teletype
	        // output.
	        currentArrayPos = cursorRow * windowWidth + cursorColumn;
	        m_lastUpdateTextArrayBeginPos = currentArrayPos;
	
	        for( int i=0; i<text.length(); i++ ){
	            // Recomputed for each character because the cursor moves as text is written.
	            currentArrayPos = cursorRow * windowWidth + cursorColumn;
	            switch(text.charAt(i)){
	            // A carriage return only moves to column 0 and writes nothing.
	            case '\r':
	                cursorColumn = 0;
	                break;
	            // A line feed moves down a row; past the last row it scrolls the window up by one
	            // and pins the cursor to the start of the last row. scrollText may only move the
	            // view origin, rather than shift the buffer, when more window rows lie below the
	            // viewport.
	            case '\n':
	                cursorRow++;
	                if( cursorRow > (windowHeight-1) ){
	                    scrollText( LineDisplayConst.DISP_ST_UP, 1 );
	                    cursorRow    = windowHeight-1;
	                    cursorColumn = 0;
	                }
	                break;
	            // A printable character is stored, and the cursor wraps to the next row at the row
	            // end. Past the last row it wraps to row 0 instead of scrolling: in a 2x20 window,
	            // writing at (1,19) leaves the cursor at (0,0).
	            default:
	                m_text[currentArrayPos]=text.charAt(i);
	                cursorColumn++;
	                if( cursorColumn >= windowWidth ){
	                     cursorColumn = 0;
	                     cursorRow++;
	                }
	                if( cursorRow >= windowHeight )
	                    cursorRow = 0;
	            }
	        }
	        // Holds the index computed for the last character processed.
	        m_lastUpdateTextArrayEndPos = currentArrayPos;
	
	        // Undoes the cursor movement so later text starts at the same place.
	        if( !cursorUpdate ){
	            cursorRow    = oldCursorRow;
	            cursorColumn = oldCursorColumn;
	        }
	        return ;
	
	    }	
	
	//  get one row of text in the current buffer
	    public String getShowText( int row )
	    {
	    	// The row argument is relative to the viewport, 0 being its top row; dumpWindowToDC
	    	// passes device row minus viewportRow. Example: origin (0,5), window width 40,
	    	// viewport width 20, row 1 gives start (0+1)*40+5 = 45, so indices 45 to 64 are
	    	// copied.
	    	char[] localBuffer = new char[viewportWidth];
	        // The view origin (m_currentFirstShowingRow, m_currentFirstShowingCol) offsets the
	        // row and column. The row is viewportWidth chars long, so nothing is drawn outside the
	        // viewport.
	        int startArrayPos = (m_currentFirstShowingRow+row)*windowWidth+m_currentFirstShowingCol;
	        // System.arraycopy throws IndexOutOfBoundsException if the range runs past the end of
	        // the 512-character array.
	        System.arraycopy(m_text, startArrayPos, localBuffer, 0, viewportWidth);
	        return new String(localBuffer);
	    }	
	
		/**
		 * Maps the pos-th character of the last displayText call to a buffer cell by adding pos to
		 * the starting index, wrapping once past the window end. It returns that cell's character,
		 * or "" when the cell lies outside the viewport checks. The cell's row and column are
		 * written into the one-element arrays in both cases. Example: 2x20 window, start 35, pos 7
		 * gives 42, which is beyond 39, so it becomes 2, which is row 0, column 2.
		 */
		public String getShowTeletypeText( int pos, int[] row, int[] col)
	    {
	        int     currentArrayPos;
	
	        //  calculate real current text array position
	        currentArrayPos = m_lastUpdateTextArrayBeginPos+ pos;
	        // Wraps a single time; a position more than one window length past the start is not
	        // reduced further.
	        if( currentArrayPos > (windowWidth*windowHeight-1) ){
	            currentArrayPos -= windowWidth*windowHeight;
	        }
	
	        //  get the current cursor position
	        row[0] = getRowFromArrayPos(currentArrayPos);
	        col[0] = getColFromArrayPos(currentArrayPos);
	
	        //  check whether cursor position is in the viewport
	        if( (row[0]> (viewportHeight-1) ) ||(col[0] > (viewportWidth -1)) )
	            return ""; 
	
	        //  check whether out of the left or right border
	        if( (row[0] < m_currentFirstShowingRow) || (col[0] < m_currentFirstShowingCol) ){
	            return "";
	        }
	
	    	// A one-character string, so displayText can send it as text.
	    	char[]  localBuffer = new char[1];
	        localBuffer[0] = m_text[currentArrayPos] ;
	        return new String(localBuffer);
	    }	
	
		/**
		 * Integer division by the width gives the row, e.g. index 45 with width 20 is row 2.
		 */
		private int getRowFromArrayPos(int arrayPos) 
	    {
	        return(  arrayPos/windowWidth ) ;
	    }	
	
		/**
		 * The remainder gives the column, e.g. index 45 with width 20 is column 5.
		 */
		private int  getColFromArrayPos(int arrayPos) 
	    {
	        return( arrayPos%windowWidth );
	    }	
	
	
	//  method which are used in the scrolltext method
	
	// check whether there are data other than the current showing data
	//  if no data beyond the current viewport , this mean it contain blank or space
	    private boolean windowExistDataBeyondViewport( int direction, int amount)
	    {
	    	boolean returnValue;
	 
	        // Decides for each direction whether scrollText can just move the view origin. UP
	        // needs origin row + viewportHeight + amount below windowHeight-1, DOWN needs origin
	        // row above amount, LEFT needs the shifted viewport to still end within windowWidth,
	        // and RIGHT needs origin column at least amount. Example: width 40, viewport 20,
	        // origin column 0, LEFT 5 gives 0+20+5 = 25, which is at most 40, so true. Unknown
	        // directions give false.
	        returnValue = false;
	        switch (direction){
	        case LineDisplayConst.DISP_ST_UP:
	            if( ( m_currentFirstShowingRow + viewportHeight + amount ) < (windowHeight-1) )
	                returnValue = true;
	            break;
	        case LineDisplayConst.DISP_ST_DOWN:
	            if( ( m_currentFirstShowingRow - amount )>0 )
	                returnValue = true;
	            break;
	        case LineDisplayConst.DISP_ST_LEFT:
	            if( ( m_currentFirstShowingCol + viewportWidth + amount )<=windowWidth)
	                returnValue =  true;
	            break;
	        case LineDisplayConst.DISP_ST_RIGHT:
	            if( ( m_currentFirstShowingCol - amount )>=0 )
	                returnValue = true;
	            break;
	        default:
	            returnValue =  false;
	        }
	        return returnValue;
	    }	
	
	// set buffer space with space char
		private void setBufferSpaceChar( int beginPos, int endPos )
	    {
	
	        // Both ends are inclusive; a begin greater than the end writes nothing.
	        for( int i=beginPos; i<=endPos; i++)
	                m_text[i]=' ';
	        return;
	    }	
	
	
	// scroll the real buffer if necessarily
	    private int scrollBuffer(int direction, int amount)
	    {
	        // Text is shifted through a temporary copy. The method returns 1, or -1 for an unknown
	        // direction, and the callers shown ignore the result.
	        char[]  srcBuffer   = new char[BUFFER_SIZE];
	        int     returnValue = 1;
	
	        // Only the window area, windowHeight*windowWidth cells, takes part in the shift.
	        int bufferArraySize = windowHeight*windowWidth;
	
	        switch ( direction )
	        {
	        case LineDisplayConst.DISP_ST_UP:
	            // Up moves everything by whole rows. For a 2x20 window and amount 1: indices 20 to
	            // 39 move to 0 to 19, and 20 to 39 become spaces.
	            int upScrollSize  = amount * windowWidth;
	            int upLeftSize    = bufferArraySize- upScrollSize;
	            // When the shift covers the whole area, nothing survives and the else branch
	            // blanks everything.
	            if( upLeftSize > 0 )    
	            {
	                System.arraycopy(m_text, upScrollSize, srcBuffer, 0, upLeftSize );
	                System.arraycopy(srcBuffer, 0, m_text, 0, upLeftSize );
	                //   set the array after scroll to space
	                setBufferSpaceChar( (bufferArraySize-upScrollSize), (bufferArraySize-1) );
	            }
	            else
	            {
	                //   scroll size is not smaller than the buffer size, so no other data is left
	                // set all buffer to space
	                setBufferSpaceChar( 0, (bufferArraySize-1) );
	            }
	            break;
	        case LineDisplayConst.DISP_ST_DOWN:
	            // Down moves the first rows later by amount rows and blanks the top amount rows.
	            int downScrollSize = amount * windowWidth;
	            int downLeftSize = bufferArraySize-downScrollSize;
	            if( downLeftSize > 0 )    
	            {
	                System.arraycopy(m_text, 0, srcBuffer, 0, downLeftSize );
	                System.arraycopy(srcBuffer, 0, m_text, downScrollSize, downLeftSize );
	                //   set the array after scroll to space
	                setBufferSpaceChar( 0, (downScrollSize-1) );
	            }
	            else
	            {
	                //   scroll size is not smaller than the buffer size, so no other data is left
	                // set all buffer to space
	                setBufferSpaceChar( 0, (bufferArraySize-1) );
	            }
	            break;
	
	        case LineDisplayConst.DISP_ST_LEFT:
	            // Left treats the area as one stream and shifts it by amount characters, so each
	            // row's leading characters land at the end of the row above. Then the tail and the
	            // last amount columns of row 0 are blanked. For 2x20 and amount 3: 3 to 39 move to
	            // 0 to 36, then 37 to 39 and 17 to 19 become spaces.
	            int leftScrollSize = amount;
	            int leftLeftSize = bufferArraySize-leftScrollSize;
	
	            if( leftLeftSize > 0 )    
	            {
	                System.arraycopy(m_text, leftScrollSize, srcBuffer, 0, leftLeftSize );
	                System.arraycopy(srcBuffer, 0, m_text, 0, leftLeftSize );
	                //   set the buffer tail and the end of the first row to space
	                setBufferSpaceChar( leftLeftSize, (leftLeftSize+(leftScrollSize-1)) );
	                setBufferSpaceChar( (windowWidth-leftScrollSize), (windowWidth-1) );
	            }
	            else
	            {
	                //   scroll size is not smaller than the buffer size, so no other data is left
	                // set all buffer to space
	                setBufferSpaceChar( 0, (bufferArraySize-1) );
	            }
	            break;
	        case LineDisplayConst.DISP_ST_RIGHT:
	            // Right shifts the stream later by amount, then blanks the head and the first
	            // amount columns of row 1. For 2x20 and amount 3: 0 to 36 move to 3 to 39, then 0
	            // to 2 and 20 to 22 become spaces.
	            int rightScrollSize = amount;
	            int rightLeftSize = bufferArraySize-rightScrollSize;
	
	            if( rightLeftSize > 0 )    
	            {
	                System.arraycopy(m_text, 0, srcBuffer, 0, rightLeftSize );
	                System.arraycopy(srcBuffer, 0, m_text, rightScrollSize, rightLeftSize );
	                //   set the buffer head and the start of the second row to space
	                setBufferSpaceChar( 0, (rightScrollSize-1) );
	                setBufferSpaceChar( windowWidth, (windowWidth+(rightScrollSize-1)) );
	            }
	            else
	            {
	                //   scroll size is not smaller than the buffer size, so no other data is left
	                // set all buffer to space
	                setBufferSpaceChar( 0, (bufferArraySize-1) );
	            }
	            break;
	        default:
	            returnValue = -1;
	            break;
	        }
	        return returnValue;
	    }	
	
	
	// move the buffer to the display in given direction using amount as scroller
		public void scrollText( int direction, int amount)
	    {
	        // Each direction first tries to move only the view origin, using
	        // windowExistDataBeyondViewport; otherwise the buffer text itself is shifted and the
	        // origin stays put. Unknown directions change nothing.
	        switch (direction) 
	        {
	            case LineDisplayConst.DISP_ST_UP:
	                if( windowExistDataBeyondViewport( direction, amount ))
	                {
	                    m_currentFirstShowingRow += amount;
	                }
	                else
	                {
	                     scrollBuffer(direction, amount);
	                }
	                break;
	
	            case LineDisplayConst.DISP_ST_DOWN:
	                if( windowExistDataBeyondViewport( direction, amount ))
	                {
	                    m_currentFirstShowingRow -= amount;
	                }
	                else
	                {
	                    scrollBuffer(direction, amount);
	                }
	                break;
	
	            case LineDisplayConst.DISP_ST_LEFT:
	                if( windowExistDataBeyondViewport( direction, amount ))
	                {
	                    m_currentFirstShowingCol += amount;
	                }
	                else
	                {
	                    scrollBuffer(direction, amount);
	                }
	                break;
	
	            case LineDisplayConst.DISP_ST_RIGHT:
	                if( windowExistDataBeyondViewport( direction, amount ))
	                {
	                    m_currentFirstShowingCol -= amount;
	                }
	                else
	                {
	                    //  scrollBuffer from left to right
	                    //  the Viewport Width is also calculated
	                    scrollBuffer(direction, amount-m_currentFirstShowingCol);
	                    // The buffer shift above only covers the part of the amount the origin
	                    // could not absorb, and the origin then returns to 0. Example: origin
	                    // column 2, RIGHT 5 shifts the buffer by 3 and resets the origin, for 5
	                    // columns of movement in all.
	                    m_currentFirstShowingCol = 0;
	                }
	                break;
	            default:
	                break;
	        };
	
	        return;
	    }	
	
	}

	/**
	 * Starts a new thread on each call; setMarqueeType calls this only when m_marqueeFlag was not
	 * already set.
	 */
	public void createMarqueeThread(Window p_window)
	{
	    MarqueeThread t = new MarqueeThread(this, p_window);
	    t.start();
	}

	/**
	 * Animates one window. A snapshot of its text, taken at construction, is copied back into the
	 * window between frames, so scrolling never builds up damage on the text itself. After each
	 * frame the thread checks m_marqueeFlag and ends when it is false. The class is static, so it
	 * reaches the service through an explicit reference.
	 */
	private static class MarqueeThread extends Thread 
	{
	    private int     type; 		//marquee type
	    private int     format; 	//marquee format
	    private char[]  txtbuf;
	    private int     curRow;
	    private int     curCol;
	    private Window  curWindow;
	    
	    /**
	     * Used for scrollText, dumpWindowToDC, timeWait and for reading m_marqueeFlag. timeWait
	     * synchronizes on this service, and its wait releases the monitor while it sleeps.
	     */
	    private final LCLineDisplayService service;
	
	    public MarqueeThread(LCLineDisplayService lineDisplay, Window p_window) 
	    {
	        service = lineDisplay;
	        type        = -1;
	        format      = -1;
	        curRow      = 0;
	        curCol      = 0;
	        txtbuf      = new char[Window.BUFFER_SIZE];
	        // Copies the full 512-character buffer as it is when the marquee starts.
	        System.arraycopy( p_window.m_text, 0,  txtbuf, 0, Window.BUFFER_SIZE );
	        // The type is captured once, so the direction is fixed for the thread's life; the
	        // format is read again from curWindow on every cycle.
	        type=p_window.marqueeType;
	        format=p_window.marqueeFormat;
	        curWindow = p_window;
	        curRow = p_window.cursorRow;
	        curCol = p_window.cursorColumn;
	    }
	
	    public void run() 
	    {
	        do
	        {
	
	            // Starts each cycle with a blank buffer and the view origin at (0,0). Scrolls run
	            // before the snapshot is copied back, so the first frame of a cycle comes from
	            // this cleared buffer.
	            curWindow.clearText();          //  clear the whole text in the current window
	
	            switch( type )
	            {
	
	                case LineDisplayConst.DISP_MT_LEFT:
	                    if( curWindow.marqueeFormat == LineDisplayConst.DISP_MF_WALK )    //  move the marquee text
	                    {      
	                        //  from right of window to right of viewport
	                        for (int m=0, n=curWindow.viewportWidth; m<=curWindow.viewportWidth; m++, n--) {
	                            // The service method checks claim and enable and dumps the window.
	                            // A thrown JposException is swallowed, so that frame is skipped
	                            // and the loop goes on. With the origin at 0, each frame shows the
	                            // text shifted right by n columns, and n falls from viewportWidth
	                            // to 0, so the text enters from the right.
	                            try {service.scrollText( LineDisplayConst.DISP_ST_RIGHT, n);} catch (JposException exTextOut) {}
	                            System.arraycopy( txtbuf, 0, curWindow.m_text, 0, Window.BUFFER_SIZE );
	                            service.timeWait( curWindow.marqueeUnitWait );
	                            //  if user set the marqueeFlag to false, exit the thread
	                            if( !service.m_marqueeFlag ) return;
	                        }
	                        //  move the text from left to left of viewport
	                        for( int o=curWindow.viewportWidth; o<curWindow.windowWidth; o++ )
	                        {
	                            // Moves the view one column further right per step while the
	                            // window still has columns beyond the viewport. The restore below
	                            // keeps the origin, so these steps add up.
	                            try {service.scrollText( LineDisplayConst.DISP_ST_LEFT, 1);} catch (JposException exleftText) {}
	
	                            System.arraycopy(  txtbuf, 0, curWindow.m_text, 0, Window.BUFFER_SIZE );
	                            // No unit wait after the last step; the repeat wait follows
	                            // instead.
	                            if (o < (curWindow.windowWidth - 1)) {
	                              service.timeWait( curWindow.marqueeUnitWait ); //  wait for firstUnitWait
	                            }
	                            //  if user set the marqueeFlag to false, exit the thread
	                            if( !service.m_marqueeFlag ) return;
	                        }
	                    }
	                    else if( curWindow.marqueeFormat == LineDisplayConst.DISP_MF_PLACE )
	                    {
	                        // step1 . from right of window to left of window 
	                        for (int m=0; m<=curWindow.viewportWidth; m++ )
	                        {
	                            // Place format calls the Window methods and dumpWindowToDC
	                            // directly, skipping the service's claim and enable checks. Each
	                            // frame scrolls right and then left by windowWidth-m, an amount
	                            // that shrinks by one per step.
	                            curWindow.scrollText(LineDisplayConst.DISP_ST_RIGHT, curWindow.windowWidth-m);
	                            curWindow.scrollText(LineDisplayConst.DISP_ST_LEFT, curWindow.windowWidth-m);
	                            service.dumpWindowToDC( curWindow );
	
	                            System.arraycopy(  txtbuf, 0, curWindow.m_text, 0, Window.BUFFER_SIZE );
	                            service.timeWait( curWindow.marqueeUnitWait );
	                            //  if user set the marqueeFlag to false, exit the thread
	                            if( !service.m_marqueeFlag ) return;
	                        }
	                        //  after move to left of window, move the data to the right of viewport step by step
	                        System.arraycopy(  txtbuf, 0, curWindow.m_text, 0, Window.BUFFER_SIZE );
	                        // Resets the view to the left edge before stepping it right one column
	                        // at a time.
	                        curWindow.m_currentFirstShowingCol = 0;
	                        for( int o=curWindow.viewportWidth; o<curWindow.windowWidth; o++ )
	                        {
	                            curWindow.scrollText( LineDisplayConst.DISP_ST_LEFT, 1);
	                            service.dumpWindowToDC(curWindow);
								//  move the scroller to left
	                            if (o < (curWindow.windowWidth - 1)) {
	                              service.timeWait( curWindow.marqueeUnitWait );
	                            }
	
	                            //  if user set the marqueeFlag to false, exit the thread
	                            if( !service.m_marqueeFlag ) return;
	                        }
	                    }
	                    // Restores the snapshot and scrolls back right by the columns beyond the
	                    // viewport, so the origin moves back toward column 0 before the repeat
	                    // wait.
	                    System.arraycopy( txtbuf, 0, curWindow.m_text, 0, Window.BUFFER_SIZE );
	                    try {service.scrollText( LineDisplayConst.DISP_ST_RIGHT, (curWindow.windowWidth-curWindow.viewportWidth) );} catch (JposException exTextOut) {}
	                    service.timeWait( curWindow.marqueeRepeatWait );
	                    break;
	
	                case LineDisplayConst.DISP_MT_RIGHT:
	                    if( curWindow.marqueeFormat == LineDisplayConst.DISP_MF_WALK )       //  move the marquee text
	                    {
	                        // Walk to the right: the scroll amount falls from windowWidth to 0.
	                        // The origin is reset to 0 after each frame, so every frame scrolls
	                        // from the same starting view.
	                        for( int o=0; o<=curWindow.windowWidth; o++ ) 
	                        {
	                            //  move the text to the viewport
	                            curWindow.scrollText( LineDisplayConst.DISP_ST_LEFT, (curWindow.windowWidth-o) );
	                            service.dumpWindowToDC( curWindow );
	
	                            System.arraycopy(  txtbuf, 0, curWindow.m_text, 0, Window.BUFFER_SIZE );
	                            curWindow.m_currentFirstShowingCol    = 0; //  restore the first showing column 
	                            service.timeWait( curWindow.marqueeUnitWait );
	
	                            //  if user set the marqueeFlag to false, exit the thread
	                            if( !service.m_marqueeFlag ) return;
	                        }
	                    }
	                    else if( curWindow.marqueeFormat == LineDisplayConst.DISP_MF_PLACE )    //  move the marquee pulling arm
	                    {      
	                        //      1.  move the text to the left of viewport
	                        for( int o=0; o<curWindow.viewportWidth; o++ )
	                        {
	                            //      showing the first part
	                            curWindow.scrollText( LineDisplayConst.DISP_ST_LEFT, (curWindow.windowWidth-o) );
	                            // The second scroll runs on the result of the first one, with an
	                            // amount that falls from viewportWidth toward 1.
	                            curWindow.scrollText( LineDisplayConst.DISP_ST_RIGHT, (curWindow.viewportWidth-o) );
	                            service.dumpWindowToDC( curWindow );
	
	                            curWindow.m_currentFirstShowingCol    = 0; //  restore the first showing column 
	                            System.arraycopy(  txtbuf, 0, curWindow.m_text, 0, Window.BUFFER_SIZE );
	                            service.timeWait( curWindow.marqueeUnitWait ); //  wait for firstUnitWait
	
	                            //  if user set the marqueeFlag to false, exit the thread
	                            if( !service.m_marqueeFlag ) return;
	                        }
	                        System.arraycopy(  txtbuf, 0, curWindow.m_text, 0, Window.BUFFER_SIZE );
	                        curWindow.m_currentFirstShowingCol    = 0; //  restore the first showing column 
	                        // Second phase, in which the left-scroll amount falls from
	                        // windowWidth-viewportWidth to 0.
	                        for( int o=curWindow.viewportWidth; o<=curWindow.windowWidth; o++ )
	                        {
	                            curWindow.scrollText( LineDisplayConst.DISP_ST_LEFT, (curWindow.windowWidth-o) );
	                            service.dumpWindowToDC( curWindow );
	                            curWindow.m_currentFirstShowingCol    = 0; //  restore the first showing column 

	                            // The final step, when o equals windowWidth, skips the unit wait.
	                            if (o < (curWindow.windowWidth)) {
	                              service.timeWait( curWindow.marqueeUnitWait );
	                            }
	
	                            //  if user set the marqueeFlag to false, exit the thread
	                            if( !service.m_marqueeFlag ) return;
	
	                        }
	                    }
	                    System.arraycopy(  txtbuf, 0, curWindow.m_text, 0, Window.BUFFER_SIZE );
	                    service.timeWait( curWindow.marqueeRepeatWait );
	                    break;
	                default:
	                    break;
	            }
	
	        } while( service.m_marqueeFlag );
	        return;
	    }
	}

public LCLineDisplayService()
{
	// With no port handle, sendCommand returns 0, so commands sent before claim opens the port do
	// nothing.
	m_serial = null;
	m_windowsList = new LinkedList<>();
}

/**
 * The capability getters return the values set in initAllVariableAfterOpen and check neither claim
 * nor enable.
 */
public int     getCapBlink()                  throws JposException
{
	return capBlink;
}

public boolean getCapBitmap()                  throws JposException
{
	return capBitmap;
}

public boolean getCapBlinkRate()               throws JposException
{
	return capBlinkRate;
}

public boolean getCapBrightness()              throws JposException
{
	return capBrightness;
}

public int     getCapCharacterSet()           throws JposException
{
	return capCharacterSet;
}

public int     getCapCursorType()             throws JposException
{
	return capCursorType;
}

public boolean getCapCustomGlyph()             throws JposException
{
	return capCustomGlyph;
}

public boolean getCapDescriptors()             throws JposException
{
	return capDescriptors;
}

public boolean getCapHMarquee()                throws JposException
{
	return capHMarquee;
}

public boolean getCapICharWait()               throws JposException
{
	
	return capICharWait;
}

public boolean getCapMapCharacterSet()         throws JposException
{
	return capMapCharacterSet;
}

public int     getCapReadBack()               throws JposException
{
	return capReadBack;
}

public int     getCapReverse()                throws JposException
{
	return capReverse;
}

public boolean getCapScreenMode()              throws JposException
{
	return capScreenMode;
}

public boolean getCapVMarquee()                throws JposException
{
	
	return capVMarquee;
}

public int     getBlinkRate()                 throws JposException
{
	return blinkRate;
}

public void    setBlinkRate(int blinkRate)     throws JposException
{
	// Always throws, because the device has no settable blink rate; the argument is ignored.
	throw errorMsg( "The device CapBlinkRate is false." );
}

public int     getCharacterSet()              throws JposException
{
	// Claim is checked before enable, so an unclaimed device reports JPOS_E_NOTCLAIMED even when
	// it is also disabled.
	if(!claimed)		//exception trigger by api spec
        throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");

     if(!deviceEnabled)
        throw new JposException(JPOS_E_DISABLED,"The device is not enabled.");   

     return characterSet;
}

public void  setCharacterSet(int characterSet)     throws JposException
{
	if(!claimed)		//exception trigger by api spec
        throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");

     if(!deviceEnabled)
        throw new JposException(JPOS_E_DISABLED,"The device is not enabled.");   
        
     // DISP_CS_ASCII is the only value accepted, which matches characterSetList.
     if(characterSet != LineDisplayConst.DISP_CS_ASCII )  
		throw errorMsg( "The device only support ASCII character set." );
	else
	 	this.characterSet = characterSet;
     return ;	
}

public String  getCharacterSetList()          throws JposException
{
	return characterSetList;
}

public int     getColumns()                   throws JposException
{
	return columns;
}

public int     getCurrentWindow()             throws JposException
{
	return currentWindow;
}

/**
 * Only the upper bound is checked. A negative index reaches LinkedList.get, which throws
 * IndexOutOfBoundsException. Example: with 3 windows, 3 > 2 gives JPOS_E_ILLEGAL. On success,
 * updateProperties copies the window's settings into the service fields and sends its cursor,
 * blink and marquee state to the device.
 */
public void    setCurrentWindow(int window)   throws JposException
{
	if (window > (m_windowsList.size() -1))
		throw new JposException( JPOS_E_ILLEGAL, "The new current window value is invalid." );
	else
	{
		currentWindow = window;
		updateProperties((Window)m_windowsList.get(window));
	}
	return;
}

public int     getCursorColumn()              throws JposException
{
	// Reads the current window's cursor, not the mirrored service field.
	return ((Window)m_windowsList.get(currentWindow)).cursorColumn;
}

public void    setCursorColumn(int column)    throws JposException
{
	// columns holds the current window's width, so in a 20-wide window, 20 or more is rejected.
	if( column >=columns )
		throw new JposException( JPOS_E_ILLEGAL, "An invalid cursor column value was specified." );
	else
	{
		((Window) m_windowsList.get(currentWindow)).cursorColumn = column;
		//  set the current cursor position
		cursorColumn =column;
	}
	return;
}

public int     getCursorRow()                 throws JposException
{
	return ((Window)m_windowsList.get(currentWindow)).cursorRow;
}

public void    setCursorRow(int row)          throws JposException
{
	// rows holds the current window's height, so in a 2-row window, 2 or more is rejected.
	if( row >=rows )
		throw new JposException( JPOS_E_ILLEGAL, "An invalid cursor row value was specified." );
	else
	{
		((Window) m_windowsList.get(currentWindow)).cursorRow = row;
		//  set the current cursor position
		cursorRow =row;
	}
	return;
}

public int     getCursorType()                throws JposException
{
	return ((Window)m_windowsList.get(currentWindow)).cursorType;
}

public void    setCursorType(int cursorType)  throws JposException
{
	// Only NONE and UNDERLINE map to device commands. The command is sent before the type is
	// stored, so a rejected type leaves both the service and the window unchanged.
	switch ( cursorType )
	{
		case LineDisplayConst.DISP_CT_NONE:
			lcLDCommand( LCLD_CURSOR_OFF );
			break;

		case LineDisplayConst.DISP_CT_UNDERLINE:
			lcLDCommand( LCLD_CURSOR_ON );
			break;

		default:
			throw new JposException( JPOS_E_ILLEGAL, "The device doesn't support your cursor type");
	}

	this.cursorType = cursorType;
	((Window) m_windowsList.get(currentWindow)).cursorType = cursorType;
	return;
}

public boolean getCursorUpdate()              throws JposException
{
	return ((Window)m_windowsList.get(currentWindow)).cursorUpdate;
}

/**
 * No claim or enable check, and no device command; the setting only affects later
 * windowDisplayText and displayTextAt calls.
 */
public void    setCursorUpdate(boolean update)throws JposException
{
	((Window) m_windowsList.get(currentWindow)).cursorUpdate = update;
	//	set the current cursor Update method
	cursorUpdate =update;
	return;
}

public String  getCustomGlyphList()            throws JposException
{
	return customGlyphList;
}

public int     getDeviceBrightness()          throws JposException
{
	if(!claimed)		//exception trigger by api spec
        throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");

    if(!deviceEnabled)
        throw new JposException(JPOS_E_DISABLED,"The device is not enabled.");   

    return deviceBrightness;
}

public void    setDeviceBrightness(int deviceBrightness) throws JposException
{
	if(!claimed)		//exception trigger by api spec
        throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");

    if(!deviceEnabled)
        throw new JposException(JPOS_E_DISABLED,"The device is not enabled.");   

    // capBrightness is set true on open, so after open this branch is never the one that throws.
    if( !capBrightness )
    	throw new JposException( JPOS_E_ILLEGAL,"Don't support brightness property." );
    else
    {
        switch( deviceBrightness )
        {
        // Accepted levels each map to a fixed command byte; 0 is stored as 20, and any value other
        // than 0, 20, 40, 60 or 100 throws.
        case 0:
        case 20:
            this.deviceBrightness = 20;
            lcLDCommand( LCLD_BIGHTNESS, (byte) 32);
            break;
        case 40:
            this.deviceBrightness = 40;
            lcLDCommand( LCLD_BIGHTNESS, (byte) 64);
            break;
        case 60:
            this.deviceBrightness = 60;
            lcLDCommand( LCLD_BIGHTNESS, (byte) 96);
            break;
        case 100:
            this.deviceBrightness = 100;
            lcLDCommand( LCLD_BIGHTNESS, (byte) -1);
            break;
        default:
            throw new JposException(JPOS_E_ILLEGAL, "An invalid value was used: Not in the range 0 20,40,60,100.");
        }
    }
	return;
}

public int     getDeviceColumns()             throws JposException
{
	return deviceColumns;
}

public int     getDeviceDescriptors()         throws JposException
{
	return deviceDescriptors;
}

public int     getDeviceRows()                throws JposException
{
	return deviceRows;
}

public int     getDeviceWindows()             throws JposException
{
	return deviceWindows;
}

public int     getGlyphHeight()               throws JposException
{
	return glyphHeight;
}

public int     getGlyphWidth()                throws JposException
{
	return glyphWidth;
}

public int     getInterCharacterWait()        throws JposException
{
	
	// Read from the current window, which is the value displayText uses to pick teletype mode.
	return ((Window)m_windowsList.get(currentWindow)).interCharacterWait;
}

public void    setInterCharacterWait(int wait)throws JposException
{
	// capICharWait is true after open, so only a negative wait is rejected.
	if( getCapICharWait() )
	{
		if( wait < 0 )
			throw new JposException( JPOS_E_ILLEGAL, "An illegal value was specified." );
		else
		{
			((Window) m_windowsList.get(currentWindow)).interCharacterWait = wait;
			//  set the current inter character wait time
			interCharacterWait=wait;
		}
	}
	else
		throw new JposException( JPOS_E_ILLEGAL, "Don't support teletype mode." );
	return;
}

public boolean getMapCharacterSet()           throws JposException
{
	return mapCharacterSet;
}

public void    setMapCharacterSet(boolean mapMode) throws JposException
{
	// Always throws; character mapping cannot be changed on this device.
	throw errorMsg( "The device CapMapCharacterSet is false." );
}

public int     getMarqueeFormat()             throws JposException
{
	// Returns the mirrored service field, which follows the last setter call or window switch.
	return marqueeFormat;
}

/**
 * No validation. A running marquee thread that animates this window reads the format again on its
 * next cycle.
 */
public void    setMarqueeFormat(int format)   throws JposException
{
	((Window) m_windowsList.get(currentWindow)).marqueeFormat = format;
	//  set the current marquee format
	marqueeFormat=format;
	return;
}

public int     getMarqueeRepeatWait()         throws JposException
{
	return marqueeRepeatWait;
}

public void    setMarqueeRepeatWait(int repeatWait) throws JposException
{
	((Window) m_windowsList.get(currentWindow)).marqueeRepeatWait =repeatWait;
	//  set the current marquee repeatWait time
	marqueeRepeatWait=repeatWait;
	return;
}

public int     getMarqueeType()               throws JposException
{
	return marqueeType;
}

public void    setMarqueeType(int type)       throws JposException
{
	// Vertical marquees are always rejected, and a second horizontal marquee cannot start while
	// one runs. NONE and INIT clear the flag, and the thread ends at its next check. LEFT and
	// RIGHT set the flag before the thread starts, so the thread's first checks see it true. Other
	// type values are stored without changing the flag.
	if(( type == LineDisplayConst.DISP_MT_UP ) || ( type == LineDisplayConst.DISP_MT_DOWN ))
		throw errorMsg( "Can't support Vertical Marquee!" );
	else if( ( ( type == LineDisplayConst.DISP_MT_LEFT) || (type == LineDisplayConst.DISP_MT_RIGHT)) && m_marqueeFlag)
	{
		throw errorMsg("Marquee already started!");
	}
	else{
		Window curWindow = (Window)m_windowsList.get(currentWindow);
		curWindow.marqueeType = type;
		//  set the current marquee type
		marqueeType=type;
		if( (type == LineDisplayConst.DISP_MT_NONE) || (type == LineDisplayConst.DISP_MT_INIT) )
			m_marqueeFlag = false;
		if( (type == LineDisplayConst.DISP_MT_LEFT) || (type == LineDisplayConst.DISP_MT_RIGHT) ){
			m_marqueeFlag = true;
			createMarqueeThread(curWindow);
		}
	}
	return;
}

public int     getMarqueeUnitWait()           throws JposException
{
	return marqueeUnitWait;
}

public void    setMarqueeUnitWait(int unitWait)throws JposException
{
	((Window) m_windowsList.get(currentWindow)).marqueeUnitWait = unitWait;
	//  set the current marquee unitWait
	marqueeUnitWait=unitWait;
	return;
}

public int     getMaximumX()                  throws JposException
{
	return maximumX;
}

public int     getMaximumY()                  throws JposException
{
	return maximumY;
}

public int     getRows()                     throws JposException
{
	// Returns the current window's height rather than the rows field.
	return ((Window)m_windowsList.get(currentWindow)).windowHeight;
}

public int     getScreenMode()                throws JposException
{
	return screenMode;
}

public void    setScreenMode(int screenMode)  throws JposException
{
	if(!claimed)		//exception trigger by api spec
        throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");

	// Always throws once claimed, because the screen mode is fixed to the single entry in
	// screenModeList.
	throw new JposException( JPOS_E_ILLEGAL, "The device CapScreenMode is false." );
}

public String  getScreenModeList()          throws JposException
{
	return screenModeList;

}


public void setDeviceEnabled(boolean	enable)
	throws JposException
{
	// createWindow checks deviceEnabled, so the base-class call runs first.
	super.setDeviceEnabled(enable);
	if( enable )
	{
		// Each enable adds a window covering the whole device, 2x20 after open, and makes it
		// current.
		createWindow( 0,                      // viewport row
							0,                      // viewport column
							deviceRows,             // viewport number rows
							deviceColumns,          // viewport number colums
							deviceRows,             // window number rows
							deviceColumns           // window number colums
					);
	}
	else
	{
		// A running marquee stops with its window. After this, every per-window getter and setter
		// reaches LinkedList.get on an empty list and throws IndexOutOfBoundsException until the
		// device is enabled again.
		m_marqueeFlag = false;
		m_windowsList.clear();
	}
	return;
}

public void open(String logicalName, EventCallbacks cb) throws JposException
{                                                                                                 
        super.open(logicalName, cb);
        // The port name comes from the "portName" property of the JposEntry registered under the
        // logical name.
        m_portName = getPortName( logicalName );

        m_portType = getPortType( m_portName );
        // An empty, missing or unrecognised port name fails open. COM and LPT names must also be
        // listed by javax.comm, while USB names are not checked until claim.
        if( m_portType == ERROR )
                throw new JposException(JPOS_E_ILLEGAL,"The port name error!");
        else if( m_portType == PORT_TYPE_COM || m_portType == PORT_TYPE_LPT )
        {
                if( !existComPort( m_portName ) )
                        throw new JposException(JPOS_E_ILLEGAL,"The com port don't exist!");
        }
        m_logicalName = logicalName;

        // Resets the capabilities and properties so each open starts from the same device
        // description.
        initAllVariableAfterOpen();
        return ;
}

public void close() throws JposException
{
	// Shutdown runs in this order: disable, which stops any marquee and drops the windows, then
	// release, then port close, then the base close. release already closes the port, so the
	// second close finds no handle.
	if( deviceEnabled )
		setDeviceEnabled( false );
	if( claimed )
		release();
	closeDevicePort();

	super.close();

}

public void claim( int timeout ) throws JposException
{

	// An already claimed device with no timeout fails at once. With a timeout, the service waits
	// up to that many milliseconds once and then checks again.
	if( super.claimed && timeout <= 0 )
			throw new JposException(JPOS_E_CLAIMED, "The device has already claimed.");
	if( super.claimed && (timeout >0) )
	{
			timeWait( timeout );
		if( super.claimed )
			throw new JposException(JPOS_E_CLAIMED, "The device has already claimed.");
	}

	// The port opens before super.claim, so a failed open leaves the service unclaimed.
	if( openDevicePort() == ERROR )            // if open com port ,usb port ,or printer port ERROR!
	  throw errorMsg( "Can't open the device port!" );
	//  lineDisplay can't clear itself when claim is called ,so we do the clear job here
	lcLDCommand( LCLD_RESET );
	//  lineDisplay can't set the cursor to some value automatically
	lcLDCommand( LCLD_SET_DISPLAY );
	super.claim( timeout);

	return;
}

public void release() throws JposException
{
	if( deviceEnabled )
		setDeviceEnabled( false );
	super.release();
	//  release can't close the port itself
	closeDevicePort();
	return;
}

public void directIO(int command, int[] pData, Object pString)
       throws JposException
{

	// Only command 0 is accepted. pString is cast to String and sent raw, which throws
	// ClassCastException for other types, and pData needs at least one element for the event.
	if( command != 0 )
		throw errorMsg( "The device can't suport this DirectIO command." );
	else
	{
		lcLDCommand( (String)pString );
		// Marks the device as showing raw data, so the next displayText first overwrites it with
		// spaces.
		m_directIOFlag = true;
  		DirectIOEvent event = new DirectIOEvent(this, command, pData[0], pString);
  		// The event is sent through the callbacks the base class keeps.
  		eventCallbacks.fireDirectIOEvent(event);
	}
	return;
}

public void clearDescriptors() throws JposException
{
	if(!claimed)            //exception trigger by api spec
		throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");

	if(!deviceEnabled)
		throw new JposException(JPOS_E_DISABLED,"The device is not enabled.");       

	// Always throws after the claim and enable checks, so the error code reports a missing claim
	// or enable first.
	throw new JposException( JPOS_E_ILLEGAL, "The device does not support descriptors." );
}

public void clearText() throws JposException
{
	if(!claimed)            //exception trigger by api spec
		throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");

	if(!deviceEnabled)
		throw new JposException(JPOS_E_DISABLED,"The device is not enabled.");  

	// Throws IndexOutOfBoundsException from LinkedList.get if there are no windows.
	Window window = (Window)m_windowsList.get(currentWindow);

	// Blink is stopped before the marquee check, so it is switched off even when the method then
	// throws.
	if( window.m_blink )            // the old text is in blink mode
	{
	  lcLDCommand( LCLD_STOP_BLINK );
	  window.m_blink = false;
	}
	if( m_marqueeFlag ){
		throw errorMsg("In Marquee On Mode.");
	}
	else{
		// Clears the buffer, cursor and view origin; with marquee type INIT the cleared text is
		// not sent to the device.
		window.clearText();             // clear the data in buffer
		m_directIOFlag = false;         // it can't clear all data in DC, redo the directIO first, because POS will clear the whole lineDisplay

		//      dump the cleared window to the lineDisplay unless the marqueeType is 5
		if( window.marqueeType != LineDisplayConst.DISP_MT_INIT )
			dumpWindowToDC( window );
	}
	return;
}

public void createWindow(   int viewportRow,        int viewportColumn,
							int viewportHeight,     int viewportWidth,
							int windowHeight,       int windowWidth
		)                                       throws JposException
{
	Window window ;

	if(!claimed)            //exception trigger by api spec
		throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");

	if(!deviceEnabled)
		throw new JposException(JPOS_E_DISABLED,"The device is not enabled.");       

	// The viewport must fit on the device: on 2x20, a viewport at column 5 that is 20 wide gives
	// 25 > 20 and is rejected.
	if(   ( (viewportRow + viewportHeight) > deviceRows ) 
			  || ( (viewportColumn +viewportWidth) > deviceColumns ) ) 
	{
		throw new JposException( JPOS_E_ILLEGAL, "You can't create a window that exceeds the phisical size of the linedisplay " );
	}
	               

	// The viewport cannot be larger than its window in either direction.
	if(     (viewportHeight > windowHeight) ||
		(viewportWidth  > windowWidth)
	){
		throw new JposException( JPOS_E_ILLEGAL, "You can't create a wiewport larger than the window " );
	}

	// The window may exceed the viewport in only one direction: a 4x40 window over a 2x20 viewport
	// is rejected, while a 2x40 window is accepted.
	if(     (windowHeight > viewportHeight) &&
		(windowWidth  > viewportWidth)
	){
		throw errorMsg( "The window size may be larger than the viewport size in one direction." );
	}
		   
	if( m_marqueeFlag ){
		throw errorMsg("In Marquee On Mode.");
	}
	else{
		// Unlisted settings keep the Window constructor's defaults, such as cursorUpdate true and
		// the cursor at (0,0).
		window          = new Window();
		window.viewportRow      = viewportRow;
		window.viewportColumn   = viewportColumn;
		window.viewportHeight   = viewportHeight;
		window.viewportWidth    = viewportWidth;
		window.windowHeight     = windowHeight;
		window.windowWidth      = windowWidth;
		//  store the window
		m_windowsList.add( window );
		// The new window is appended and becomes current, which also sends its settings to the
		// device through updateProperties.
		setCurrentWindow( m_windowsList.size()-1 );
		//  update the properties
		updateProperties( window );
	}
	return;
}

public void destroyWindow()  
	  throws JposException
{
	if(!claimed)            //exception trigger by api spec
		throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");

	if(!deviceEnabled)
		throw new JposException(JPOS_E_DISABLED,"The device is not enabled.");  

	// Window 0, the one created on enable, is never removed.
	if( currentWindow == 0 ) 
		throw new JposException( JPOS_E_ILLEGAL, "The current window is 0. This window may not be destroyed." );
	else
	{
		//  destroy the window
		m_windowsList.remove(currentWindow);
		setCurrentWindow(0);
	}
	return;
}

public void displayText( String data, int attribute )
		throws JposException
{
	if(!claimed)            //exception trigger by api spec
		throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");

	if(!deviceEnabled)
		throw new JposException(JPOS_E_DISABLED,"The device is not enabled.");  

	switch( attribute )
	{
	// Normal and blink text share one path; the attribute only decides the blink command at the
	// end.
	case LineDisplayConst.DISP_DT_NORMAL: // Display the data in normal mode
	case LineDisplayConst.DISP_DT_BLINK:  // Display the data in blink mode
		Window    window = (Window)m_windowsList.get( currentWindow );
		// Checks the window's stored marquee type, not m_marqueeFlag, so text is refused whenever
		// a moving marquee type is set on this window.
		if( (window.marqueeType == LineDisplayConst.DISP_MT_LEFT) 
			  || (window.marqueeType == LineDisplayConst.DISP_MT_RIGHT) 
			  || (window.marqueeType == LineDisplayConst.DISP_MT_UP) 
			  || (window.marqueeType == LineDisplayConst.DISP_MT_DOWN) 
			)
		{
			throw new JposException( JPOS_E_ILLEGAL, "Cannot displaytext when Marquee is running." );
		}
		else
		{
			// The text always enters the buffer first; the device is updated afterwards from the
			// buffer or character by character.
			window.windowDisplayText( data ); //  put the text into display buffer
			// With marquee type INIT, text is only buffered, and refreshWindow or a later dump
			// shows it.
			if( window.marqueeType == LineDisplayConst.DISP_MT_INIT )
			{
			   //  with marqueeType 5, not dump the data to DC
			    return ;
			}
			else if( m_directIOFlag )
			{
			   // At this time, clear the text if lineDisplayDC is in DirectIO mode
				lcLDCommand(
						"                                        " );
				m_directIOFlag = false;
			}

			// Zero wait sends the whole viewport at once, while a positive wait sends each
			// character separately.
			if( window.interCharacterWait == 0 )    // this here condition is added for ICharWait property
			{
				dumpWindowToDC( window );
			}
			else if(window.interCharacterWait > 0)
			{
				int[] row=new int[1];
				int[] col=new int[1];
				String showTxt;
				//  showtext to the lineDisplayDC directly on AT_NORMAL mode in teletype mode
				for( int m=0;m<data.length(); m++ )
				{
					// Each input index is mapped to its buffer cell; characters outside the
					// viewport give "" and are skipped without a wait.
					showTxt = window.getShowTeletypeText(m,row,col);
					if( !showTxt.equals(""))
					{
							// Positions the device cursor at the cell's row and column, then sends
							// the character and waits interCharacterWait milliseconds.
							deviceCursorGoTo(row[0],col[0]);
							lcLDCommand( showTxt );
							timeWait( window.interCharacterWait );
					}
				}
			}
			// Blink starts only after a zero-wait display and only if it is not already on; normal
			// text turns off an active blink.
			if( (attribute == LineDisplayConst.DISP_DT_BLINK) && 
					(window.interCharacterWait == 0) 
					&& (!window.m_blink)  )           //  if attribute is blink and blinking not started yet
			{
				lcLDCommand( LCLD_BLINK );
				window.m_blink = true;
			}
			else if( (attribute == LineDisplayConst.DISP_DT_NORMAL) 
										&& (window.m_blink == true) )
			{
				lcLDCommand( LCLD_STOP_BLINK );
				window.m_blink = false;
			}
		}
		break;

	case LineDisplayConst.DISP_DT_REVERSE:// Display the data using the reverse normal attribute
	case LineDisplayConst.DISP_DT_BLINK_REVERSE: // Display the data using the reverse blink attribute
		// Reverse attributes are rejected because capReverse is DISP_CR_NONE.
		throw new JposException( JPOS_E_ILLEGAL, "You are using unsupported attribute." );

	default:
		throw new JposException( JPOS_E_ILLEGAL, "Attribute Error." );
	}
	return ;
}

public void displayTextAt( 
	int row, 
	int column, 
	String data, 
	int attribute 
	) throws JposException
{
    int	    oldCursorRow, oldCursorColumn ;
    // The window is looked up before displayText checks claim and enable.
    Window  window=(Window)m_windowsList.get( currentWindow );

    oldCursorRow    = window.cursorRow;
    oldCursorColumn = window.cursorColumn;
    // Sets the window cursor so displayText writes from (row, column).
    window.cursorRow    = row;
    window.cursorColumn = column; 
    displayText( data, attribute );
    // windowDisplayText already restored the cursor to (row, column) when cursorUpdate is false;
    // this goes back to where it was before the call.
    if( !window.cursorUpdate )
    {
        window.cursorRow    = oldCursorRow;
        window.cursorColumn = oldCursorColumn;
    }
    return ;
}

public void refreshWindow( int window )
		throws JposException
{
	// Switching the current window also re-sends its settings; the dump then shows its viewport
	// and clears the directIO marker.
	setCurrentWindow( window );
	dumpWindowToDC( (Window)m_windowsList.get(currentWindow) );
	m_directIOFlag = false;
	return;
}

public void scrollText(
	int        direction, 
	int        numberToScroll
	)  throws JposException
{


	if(!claimed)		//exception trigger by api spec
		throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");

	if(!deviceEnabled)
		throw new JposException(JPOS_E_DISABLED,"The device is not enabled.");   

	Window curWindow = (Window)m_windowsList.get(currentWindow);
	// The view origin or the buffer moves first, then the whole viewport is re-sent.
	curWindow.scrollText( direction, numberToScroll );
	dumpWindowToDC( curWindow );
	m_directIOFlag = false;
}

public void setDescriptor ( 
	int  descriptor, 
	int  attribute ) 
	throws JposException
{
	if(!claimed)            //exception trigger by api spec
		throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");

	if(!deviceEnabled)
		throw new JposException(JPOS_E_DISABLED,"The device is not enabled.");  

	// Descriptors are unsupported, so this always throws after the claim and enable checks.
	throw new JposException( JPOS_E_ILLEGAL, "The device does not support descriptors." );
}

public void defineGlyph( 
	int glyphCode, 
	byte[] glyphData ) 
	throws JposException
{
	if(!claimed)            //exception trigger by api spec
		throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");

	if(!deviceEnabled)
		throw new JposException(JPOS_E_DISABLED,"The device is not enabled.");  

	// Custom glyphs are unsupported, so this always throws after the claim and enable checks.
	throw new JposException( JPOS_E_ILLEGAL, "The device CapCustomGlyph is false." );
}

public void readCharacterAtCursor( int[] pData  ) 
		throws JposException
{
	if(!claimed)            //exception trigger by api spec
		throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");

	if(!deviceEnabled)
		throw new JposException(JPOS_E_DISABLED,"The device is not enabled.");   

	// Read-back is unsupported, so this always throws after the claim and enable checks.
	throw new JposException( JPOS_E_ILLEGAL, "CapReadBack is DISP_CRB_NONE." );
}

//  for bitmap mode
public void displayBitmap( 
	String filename, 
	int width, 
	int alignmentX, 
	int alignmentY 
	) throws JposException
{
	if(!claimed)            //exception trigger by api spec
		throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");

	if(!deviceEnabled)
		throw new JposException(JPOS_E_DISABLED,"The device is not enabled.");   

	// Bitmaps are unsupported, so this always throws after the claim and enable checks.
	throw new JposException( JPOS_E_ILLEGAL , "The device does not support bitmap display." );
}

//  for bitmap mode
public void setBitmap( 
	int bitmapNumber, 
	String filename, 
	int width, 
	int alignmentX, 
	int alignmentY 
	) throws JposException
{
	if(!claimed)            //exception trigger by api spec
		throw new JposException(JPOS_E_NOTCLAIMED, "The device is not claimed.");

	if(!deviceEnabled)
		throw new JposException(JPOS_E_DISABLED,"The device is not enabled.");   

	// Same as displayBitmap: the claim and enable checks, then an unconditional throw.
	throw new JposException( JPOS_E_ILLEGAL, "The device does not support bitmap display." );
}







private JposException errorMsg( String errorMessage) 
{
    // Always JPOS_E_ILLEGAL; callers throw the returned exception themselves.
    return new JposException(JPOS_E_ILLEGAL, errorMessage );
}
//*****************************************************************************
//***********LogicLD提供的函数主要在Lineddisplay**************************************
//*****************************************************************************

private int lcLDCommand(
        byte                                    cmdId,
        byte                                    cmdValue ) 
{
    // Builds a five-byte frame of three fixed prefix bytes, the command id and its value; only the
    // first cmdFlag bytes of the array are meant to be written.
    byte[]      cmdBuffer = new byte[10];
    int		    cmdFlag;

    cmdBuffer[0] = LCLD_C0;
    cmdBuffer[1] = LCLD_C1;
    cmdBuffer[2] = LCLD_C2;
    cmdBuffer[3] = cmdId;
    cmdBuffer[4] = cmdValue;
    cmdFlag = 5;
  	return sendCommand( cmdBuffer, cmdFlag );
}

private int lcLDCommand(
        byte                                    cmdId) 
{
        // Same frame without a value byte, so four bytes are sent.
        byte[]          cmdBuffer    = new byte[10];
        int		    cmdFlag;

        cmdBuffer[0] = LCLD_C0;
        cmdBuffer[1] = LCLD_C1;
        cmdBuffer[2] = LCLD_C2;
        cmdBuffer[3] = cmdId;
        cmdFlag = 4;
  	return sendCommand( cmdBuffer, cmdFlag );

}

private int lcLDCommand( 
        String data) 
{
        byte[]          cmdBuffer    = new byte[256];
        int		    cmdFlag;
	    // getBytes uses the platform default charset. The count sent is the character count, which
	    // matches the byte count only for single-byte text.
	    cmdBuffer = data.getBytes();
        cmdFlag = data.length() ;
  	return sendCommand( cmdBuffer, cmdFlag);
}

//      return the result of the port write
//      return 0, if the device port has not been established
//      return -1, if the port type is unknown
private int sendCommand(
        byte[]                                  msg,
	int	                                    msgLen) 
{
	// Dispatches on the port type fixed at open. A port that is not open returns 0, so the command
	// is dropped without error.
	switch( getPortType() ){
	case PORT_TYPE_USB:

		if( m_usb == null )
			return 0;
		else
			return m_usb.writeUSB(msg, msgLen);

	case PORT_TYPE_COM:
	case PORT_TYPE_LPT:

		if( m_serial == null )          // m_serial have not been established
			return 0;
		return m_serial.writeData(msg,msgLen);

	default:
		return ERROR;
	}
}


private String getPortName( String logicalName)
{
	// Reads the "portName" property through the JposServiceLoader entry registry.
	return (String) JposServiceLoader.getManager().getEntryRegistry().getJposEntry(logicalName).getPropertyValue("portName");
}

private String getPortName()
{
	return m_portName;
}

private String getUSBPortName( String logicalName)
{
		// USB devices are opened by the separate "usbName" property of the same entry.
		return (String) JposServiceLoader.getManager().getEntryRegistry().getJposEntry(logicalName).getPropertyValue("usbName");
}

private int getPortType( String portName)
{
		// The first letter picks the type: C for COM, U for USB, L for LPT. A name starting with
		// "/" must start with /dev/lp (LPT) or /dev/ttyS (COM); any other name is an error.
		if ( portName == null || portName.equals("") ) return ERROR;

		// The check ignores case: "com1" gives COM, "usb0" gives USB, "LPT1" gives LPT,
		// "/dev/ttyS0" gives COM, and "/dev/ttyUSB0" gives ERROR.
		String firstChar = portName.substring( 0, 1 );
		firstChar = firstChar.toUpperCase();
		if( firstChar.equals( "C" ) ){
				return PORT_TYPE_COM;
		}	
		else if( firstChar.equals( "U" ) )
			return PORT_TYPE_USB;
		else if( firstChar.equals("L") )
			return PORT_TYPE_LPT;
		else if( firstChar.equals("/") && portName.startsWith("/dev/lp") )
			return PORT_TYPE_LPT;
		else if( firstChar.equals("/") && portName.startsWith("/dev/ttyS") )
			return PORT_TYPE_COM;
		else
			return ERROR;
}

private int getPortType()
{
    return m_portType;
}

private int openDevicePort()
{
    // Both COM and LPT use LogicSerial with the configured port name. A failed open clears the
    // handle so sendCommand returns 0. The result is 1 on success, otherwise ERROR.
    int         devPortType = getPortType();
    if( devPortType == PORT_TYPE_USB )
    {
	    m_usb = new LogicUSB();
	    String usbPortName = getUSBPortName(m_logicalName);
	    if(m_usb.openUSB(usbPortName)==0)
	    {
		    m_usb = null;
		    return ERROR;
	    }
	    else
		    return 1;
    }
    else if( devPortType == PORT_TYPE_COM || devPortType == PORT_TYPE_LPT )
    {
	    m_serial = new LogicSerial();
	    m_serial.setPortName(m_portName);
	    if( m_serial.openPort() == 0 )
	    {
		    m_serial = null;
		    return ERROR;
	    }
		return 1;
    }
    else
	    return ERROR;   
}

private int closeDevicePort()
{
	// USB returns ERROR when no handle exists or closeUSB reports 0, and the handle is cleared
	// either way. Serial and parallel always return 1.
	int	 devPortType = getPortType();
	if( devPortType == PORT_TYPE_USB ){
		if( m_usb == null )
			return ERROR;
		if(m_usb.closeUSB()==0)
		{
			m_usb = null;
			return ERROR;
		}
		
		m_usb = null;
		return 1;
	}
	else if( devPortType == PORT_TYPE_COM || devPortType == PORT_TYPE_LPT ){
		if( m_serial != null )
			m_serial.closePort();
		m_serial = null;
		return 1;
	}
	else
		return ERROR;
}

//  move the device cursor to the given row and column
private void deviceCursorGoTo(
                int             row,
                int             col)
{
        int     newDisplayOffset ;

        // The device is addressed by a linear cell offset: (1,5) on 20 columns gives 25. The value
        // is cast to byte, so only the low eight bits are sent.
        newDisplayOffset = row * deviceColumns + col;
        lcLDCommand( LCLD_DIGIT_SELECT, (byte)newDisplayOffset );
        return ;
}



private boolean existComPort( String port )
{
	// An empty name is never a port.
	if( "".equals(port) )
		return false;


	// Walks the javax.comm port identifiers and accepts a serial or parallel port whose name
	// matches exactly.
	Enumeration portList = CommPortIdentifier.getPortIdentifiers();
	CommPortIdentifier portId;

	// keep crunching through serial ports until we find one.
	while(portList.hasMoreElements()) {
		portId = (CommPortIdentifier) portList.nextElement();

		if((portId.getPortType() == CommPortIdentifier.PORT_SERIAL ) || ( portId.getPortType() == CommPortIdentifier.PORT_PARALLEL))
		{                               
			if(portId.getName().equals(port))
			{
				return true;
			}
		}
	}

	return false;
}
private void updateProperties( Window    editingWindow )
{
	// Copies the window's size and cursor into the service fields that setCursorRow and
	// setCursorColumn use for their bounds.
	columns            = editingWindow.windowWidth;
	rows               = editingWindow.windowHeight;
	cursorRow          = editingWindow.cursorRow;
	cursorColumn       = editingWindow.cursorColumn;
	cursorUpdate       = editingWindow.cursorUpdate;
	// A JposException at any step ends the remaining steps without being reported.
	try
	{
		setCursorType( editingWindow.cursorType );
		// Sends the window's blink state so the device matches the newly current window.
		if( editingWindow.m_blink == true )
		{
			lcLDCommand( LCLD_BLINK );
		}
		else 
		{
			lcLDCommand( LCLD_STOP_BLINK );
		}
		
		// Order matters here. setMarqueeType comes last, because it throws for type 3 or 4 while a
		// marquee runs, and the catch would skip what follows it. Switching to a window whose
		// type is 3 or 4 while no marquee runs starts a new marquee thread.
		setMarqueeFormat( editingWindow.marqueeFormat );
		setMarqueeUnitWait( editingWindow.marqueeUnitWait );
		setMarqueeRepeatWait( editingWindow.marqueeRepeatWait );
		setInterCharacterWait( editingWindow.interCharacterWait );
		setMarqueeType( editingWindow.marqueeType );
	}catch(JposException exsetcursor)
	{
	}
	return;
}

private void dumpWindowToDC( Window editingWindow)
{
	String dumpStr = "";
	
	// Walks the viewport's device rows: a viewport at row 0 with height 2 sends getShowText(0) at
	// device row 0, then getShowText(1) at device row 1, each from viewportColumn.
	for( int m=editingWindow.viewportRow; m< (editingWindow.viewportRow+editingWindow.viewportHeight); m++)
	{
			dumpStr = editingWindow.getShowText( m - editingWindow.viewportRow);
			deviceCursorGoTo( m , editingWindow.viewportColumn );
			lcLDCommand( dumpStr );
	}
	//  when all text is dumped to device, cursor position will be reset
	deviceCursorGoTo( editingWindow.cursorRow, editingWindow.cursorColumn );
	return ;
}

/**
 * A wait of 0 or less returns at once (Object.wait(0) would wait until notified). The method
 * is synchronized because wait needs this object's monitor, and wait releases
 * that monitor while it waits.
 */
private synchronized void     timeWait( int waitTime )
{
	if( waitTime <= 0 )
		return;
	// An interruption and the other caught exceptions end the wait early without being reported.
	try
	{
		wait( waitTime );
	}
	catch ( InterruptedException e )
	{
	}
	catch ( IllegalArgumentException ex )
	{
	}
	catch ( IllegalMonitorStateException exillmonitor )
	{
	}
	return;
}


/**
 * Restores the same values as the field initialisers, so a re-open starts from the same state.
 * deviceBrightness, characterSet and screenMode are not reset here.
 */
private void    initAllVariableAfterOpen()
{
        capBlink           = LineDisplayConst.DISP_CB_BLINKALL;
        capBitmap          = false;
        capBlinkRate       = false;
        capBrightness      = true;
        capCharacterSet    = LineDisplayConst.DISP_CCS_ASCII;
        capCursorType      = 4;
        capCustomGlyph     = false;
        capDescriptors     = false;
        capHMarquee        = true;
        capICharWait       = true;
        capMapCharacterSet = false;
        capReadBack        = LineDisplayConst.DISP_CRB_NONE;
        capReverse         = LineDisplayConst.DISP_CR_NONE;
        capScreenMode      = false;
        capVMarquee        = false;
        blinkRate          = 0;
        characterSetList   = "998";
        columns            = 20;
        currentWindow      = 0;
        cursorColumn       = 0;
        cursorRow          = 0;
        cursorType         = 0;
        cursorUpdate       = true;
        customGlyphList    = "";
        deviceColumns      = 20;
        deviceDescriptors  = 0;
        deviceRows         = 2;
        deviceWindows      = 10;
        glyphHeight        = 0;
        glyphWidth         = 0;
        interCharacterWait = 0;
        mapCharacterSet    = false;
        marqueeFormat      = 0;
        marqueeRepeatWait  = 0;
        marqueeType        = 0;
        marqueeUnitWait    = 0;
        maximumX           = 0;
        maximumY           = 0;
        rows               = 2;
        screenModeList     = "2x20";
        return;
}






private int 	capBlink = LineDisplayConst.DISP_CB_BLINKALL;
private 	boolean	capBitmap = false;
private 	boolean	capBlinkRate = false;
private 	boolean	capBrightness = true;
private 	int 	capCharacterSet = LineDisplayConst.DISP_CCS_ASCII;
private 	int 	capCursorType = 4;
private 	boolean capCustomGlyph = false;
private 	boolean	capDescriptors = false;
private 	boolean	capHMarquee = true;
private 	boolean	capICharWait = true;
private 	boolean	capMapCharacterSet = false;
private 	int 	capReadBack = LineDisplayConst.DISP_CRB_NONE;
private 	int 	capReverse = LineDisplayConst.DISP_CR_NONE;
private 	boolean capScreenMode = false;
private 	boolean	capVMarquee = false;

// =============================================================
//	BaseDispProperties
// =============================================================
private 	int 	blinkRate = 0;
/**
 * Width of the current window, used as the bound in setCursorColumn.
 */
private 	int 	columns = 20;
/**
 * Index into m_windowsList of the window that the per-window properties and text calls act on.
 */
private 	int 	currentWindow = 0;

// =============================================================
//	CursorProperties
// =============================================================
private 	int 	cursorColumn = 0;
/**
 * These mirror the current window's cursor as of the last setter or updateProperties; getCursorRow
 * and getCursorColumn read the window itself.
 */
private 	int 	cursorRow = 0;
private 	int 	cursorType = 0;
private 	boolean cursorUpdate = true;

// =============================================================
//	GlyphProperties
// =============================================================
private 	String	customGlyphList = "";
private 	int 	glyphHeight = 0;
private 	int 	glyphWidth = 0;

// =============================================================
//	InterCharacterWaitProperties
// =============================================================
private 	int 	interCharacterWait = 0;

// =============================================================
//	LocalBaseDispProperties
// =============================================================
private 	int 	deviceBrightness = 100;
/**
 * Physical size of the device, used for the viewport bounds in createWindow and for cursor offsets
 * in deviceCursorGoTo.
 */
private 	int 	deviceColumns = 20;
private 	int 	deviceDescriptors = 0;
private 	int 	deviceRows = 2;
private 	int 	deviceWindows = 10;

// =============================================================
//	MapProperties
// =============================================================
private 	int 	characterSet = LineDisplayConst.DISP_CS_ASCII;
private 	String	characterSetList = "998";
private 	boolean	mapCharacterSet = false;



// =============================================================
//	MarqueeProperties
// =============================================================
private 	int 	marqueeFormat = 0;
private 	int 	marqueeRepeatWait = 0;
private 	int 	marqueeType = 0;
private 	int 	marqueeUnitWait = 0;

// =============================================================
//	ScreenSizeProperties
// =============================================================
private 	String	screenModeList = "2x20";
private 	int 	maximumX = 0;
private 	int 	maximumY = 0;
/**
 * Height of the current window, used as the bound in setCursorRow.
 */
private 	int 	rows = 2;
private 	int 	screenMode = 0;

/**
 * Set only by a successful openDevicePort and cleared by closeDevicePort or a failed open.
 */
private	 	LogicSerial m_serial;
private		LogicUSB 		m_usb = null;
private 	String  	m_portName;
/**
 * Fixed at open from the port name, and used by sendCommand, openDevicePort and closeDevicePort to
 * pick the transport.
 */
private 	int     	m_portType;
/**
 * Raw list of Window objects, so every read casts. Index 0 is created on enable, and the list is
 * cleared on disable.
 */
private		LinkedList m_windowsList;
/**
 * Kept so claim can look up the "usbName" property for this logical device.
 */
private		String	m_logicalName;		//add for USB model

/**
 * Port type codes; ERROR is also the failure result of sendCommand, openDevicePort and
 * closeDevicePort.
 */
private static final int PORT_TYPE_COM = 0;
private static final int PORT_TYPE_USB = 1;
private static final int PORT_TYPE_LPT = 2;
private static final int     ERROR = -1;

/**
 * Written by the caller's thread and read by the marquee thread, so it is volatile and the marquee
 * thread sees a stop at its next check.
 */
private	volatile	boolean m_marqueeFlag   = false;        // user start the marquee , start the marquee thread if true
/**
 * Set by directIO and cleared by clearText, refreshWindow, scrollText and the next displayText,
 * which first overwrites the raw data with spaces.
 */
private		boolean m_directIOFlag  = false;        // whether it is in directIO mode , if true , no text flushed to physical lineDisplay

}
