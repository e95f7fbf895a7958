/*
 * Drives a 2-row, 20-column character display through LogicUSB as a JavaPOS LineDisplay service.
 * Text is held in per-window character buffers (the inner Window class). dumpWindowToDC redraws
 * each viewport row as a cursor-position command followed by that row's text; teletype mode
 * instead writes one character at a time. The calls run in a fixed order: open reads the port
 * name, port type and pdtype from the JavaPOS registry, claim opens the port and resets the panel,
 * enabling creates window 0, disabling drops every window, and release and close shut the port. A
 * horizontal marquee runs on a MarqueeThread that shares its window's buffer and the volatile
 * m_marqueeFlag with the service, and setMarqueeType starts and stops it. When the current window
 * changes, updateProperties copies that window's settings into the service fields and sends them
 * to the device.
 */
package com.garmelio.jpos.lcpd;

import java.nio.charset.Charset;
import java.util.LinkedList;

import com.garmelio.jpos.DeviceService;
import com.garmelio.jpos.LCLineDisplayConst;
import com.garmelio.jpos.LogicUSB;

import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;
import jpos.config.JposEntry;
import jpos.events.DirectIOEvent;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;
import jpos.services.LineDisplayService19;

/**
 * The claimed, deviceEnabled and eventCallbacks members checked throughout come from
 * DeviceService. The constants LCLD_*, PD_TYPE_REGULAR and the like come from LCLineDisplayConst.
 */
public class LCLineDisplayService extends DeviceService implements
		LineDisplayService19, LCLineDisplayConst {
	
	
	/**
	 * Each capability getter returns a fixed field without checking claim or enable state.
	 * initAllVariableAfterOpen sets these fields again on each open.
	 */
	public int getCapBlink() throws JposException {
		return capBlink;
	}

	public boolean getCapBitmap() throws JposException {
		return capBitmap;
	}

	public boolean getCapBlinkRate() throws JposException {
		return capBlinkRate;
	}

	public boolean getCapBrightness() throws JposException {
		return capBrightness;
	}

	public int getCapCharacterSet() throws JposException {
		return capCharacterSet;
	}

	public int getCapCursorType() throws JposException {
		return capCursorType;
	}

	public boolean getCapCustomGlyph() throws JposException {
		return capCustomGlyph;
	}

	public boolean getCapDescriptors() throws JposException {
		return capDescriptors;
	}

	public boolean getCapHMarquee() throws JposException {
		return capHMarquee;
	}

	public boolean getCapICharWait() throws JposException {
		return capICharWait;
	}

	public boolean getCapMapCharacterSet() throws JposException {
		return capMapCharacterSet;
	}

	public int getCapReadBack() throws JposException {
		return capReadBack;
	}

	public int getCapReverse() throws JposException {
		return capReverse;
	}

	public boolean getCapScreenMode() throws JposException {
		return capScreenMode;
	}

	public boolean getCapVMarquee() throws JposException {
		return capVMarquee;
	}

	public int getBlinkRate() throws JposException {
		return blinkRate;
	}

	public void setBlinkRate(int blinkRate) throws JposException {
		// Always rejected with JPOS_E_ILLEGAL, so blinkRate keeps the value set at open.
		throw errorMsg(NO_CAPBINKRATE);
	}

	public int getCharacterSet() throws JposException {
		if (!super.claimed) {
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					NO_CLAIMED);
		}

		if (!super.deviceEnabled) {
			throw new JposException(JposConst.JPOS_E_DISABLED, NO_ENABLED);
		}

		return characterSet;
	}

	/**
	 * The field changes only after the page command has been sent, so a rejected value leaves the
	 * old set in force for the encoding in lcLDCommand(String). For a non-regular pdtype, 850 maps
	 * through getInternalPageValue to index 2, which is sent as the page byte, and ASCII (998)
	 * maps to index 0.
	 */
	public void setCharacterSet(int characterSet) throws JposException {
		int internalValue;
		// 如果没有声明，throw exception
		if (!super.claimed) {
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					NO_CLAIMED);
		}
		// 如果没有使能，throw exception
		if (!super.deviceEnabled) {
			throw new JposException(JposConst.JPOS_E_DISABLED, NO_ENABLED);
		}
		// pdtype为0的设备只支持ASCII字符集
		if (m_pdType == PD_TYPE_REGULAR) {
			if (characterSet != LineDisplayConst.DISP_CS_ASCII) {
				throw errorMsg(NO_SUPPORT_ASCII_ONLY);
			}

		} else {
			// 其它设备类型，可以调用set page命令
			internalValue = getInternalPageValue(characterSet);
			// A code page that is not in the lookup table, for example 1252, gives -1 and is
			// rejected before any byte is sent.
			if (internalValue < 0) {
				// unsupport code page
				throw errorMsg(NO_SUPPORT_CHARACTERSET);
			}
			this.sendSetPageCommand(internalValue);
		}
		this.characterSet = characterSet;
	}

	public String getCharacterSetList() throws JposException {
		return characterSetList;
	}

	public int getColumns() throws JposException {
		return columns;
	}

	public int getCurrentWindow() throws JposException {
		return currentWindow;
	}

	/**
	 * Valid numbers run from 0 to size-1. When the list is empty after a disable, size-1 is -1, so
	 * every value is rejected. Switching sends the window's saved cursor, blink and marquee
	 * settings to the device through updateProperties.
	 */
	public void setCurrentWindow(int currentWindow) throws JposException {
		if (currentWindow > m_windowsList.size() - 1 || currentWindow < 0) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"The new current window value is invalid.");
		}
		// currentWindow is set before updateProperties, so the replayed setters act on the new
		// window.
		this.currentWindow = currentWindow;
		Window tempWindow = (Window) m_windowsList.get(currentWindow);
		updateProperties(tempWindow);

	}

	/**
	 * The cursor getters read the current window rather than the service fields, so they also
	 * reflect cursor moves made by text output in windowDisplayText.
	 */
	public int getCursorColumn() throws JposException {
		Window tempWindow = (Window) m_windowsList.get(currentWindow);
		return tempWindow.cursorColumn;
	}

	/**
	 * The limit is columns, which updateProperties sets to the current window's width, so a 2x40
	 * window accepts 0 to 39. The value is stored both in the window and in the mirrored service
	 * field.
	 */
	public void setCursorColumn(int cursorColumn) throws JposException {
		if (cursorColumn >= columns || cursorColumn < 0) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"An invalid cursor column value was specified.");
		}
		Window tempWindow = (Window) m_windowsList.get(currentWindow);
		tempWindow.cursorColumn = cursorColumn;
		this.cursorColumn = cursorColumn;
	}

	public int getCursorRow() throws JposException {
		Window tempWindow = (Window) m_windowsList.get(currentWindow);
		return tempWindow.cursorRow;
	}

	public void setCursorRow(int cursorRow) throws JposException {
		// The limit is rows, the current window's height as set by updateProperties. In the
		// default 2x20 window only 0 and 1 pass.
		if (cursorRow >= rows || cursorRow < 0) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"An invalid cursor row value was specified.");
		}
		Window tempWindow = (Window) m_windowsList.get(currentWindow);
		tempWindow.cursorRow = cursorRow;
		this.cursorRow = cursorRow;
	}

	public int getCursorType() throws JposException {
		Window tempWindow = (Window) m_windowsList.get(currentWindow);
		return tempWindow.cursorType;
	}

	/**
	 * Only none and underline are accepted. Each sends its cursor command at once, and then both
	 * the service field and the current window record the type.
	 */
	public void setCursorType(int cursorType) throws JposException {
		if (cursorType == LineDisplayConst.DISP_CT_NONE) { // 无光标
			lcLDCommand(LCLD_CURSOR_OFF);
		} else if (cursorType == LineDisplayConst.DISP_CT_UNDERLINE) { // 下划线光标
			lcLDCommand(LCLD_CURSOR_ON);
		
		} else {
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"The device doesn't support your cursor type");
		}
		this.cursorType = cursorType;
		Window tempWindow = (Window) this.m_windowsList.get(currentWindow);
		tempWindow.cursorType = cursorType;

	}

	public boolean getCursorUpdate() throws JposException {
		Window tempWindow = (Window) m_windowsList.get(currentWindow);
		return tempWindow.cursorUpdate;
	}

	/**
	 * With false, windowDisplayText puts the cursor back where it was after each write, so text is
	 * written over the same spot.
	 */
	public void setCursorUpdate(boolean cursorUpdate) throws JposException {
		Window tempWindow = (Window) m_windowsList.get(currentWindow);
		tempWindow.cursorUpdate = cursorUpdate;
		this.cursorUpdate = cursorUpdate;
	}

	public String getCustomGlyphList() throws JposException {
		return this.customGlyphList;
	}

	public int getDeviceBrightness() throws JposException {
		if (!super.claimed) {
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					NO_CLAIMED);
		}
		if (!super.deviceEnabled) {
			throw new JposException(JposConst.JPOS_E_DISABLED, NO_ENABLED);
		}

		return deviceBrightness;
	}

	/**
	 * Only 0, 20, 40, 60 and 100 are accepted. Each maps to one brightness byte sent to the
	 * device, and any other value, such as 50, reaches the default case and is rejected without
	 * sending anything.
	 */
	public void setDeviceBrightness(int deviceBrightness)
			throws JposException {
		if (!super.claimed) {
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					NO_CLAIMED);
		}

		if (!super.deviceEnabled) {
			throw new JposException(JposConst.JPOS_E_DISABLED, NO_ENABLED);
		}

		if (!this.capBrightness) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Don't support brightness property.");
		}

		switch (deviceBrightness) {

		case 0:
			// 0 is handled the same as 20, so after a set with 0 getDeviceBrightness returns 20.
			this.deviceBrightness = 20;
			lcLDCommand(LCLD_BIGHTNESS, (byte) 0x20);
			break;

		case 20:
			this.deviceBrightness = 20;
			lcLDCommand(LCLD_BIGHTNESS, (byte) 0x20);
			break;

		case 40:
			this.deviceBrightness =40;
			lcLDCommand(LCLD_BIGHTNESS, (byte) 0x40);
			break;

		case 60:
			this.deviceBrightness = 60;
			lcLDCommand(LCLD_BIGHTNESS, (byte) 0x60);
			break;

		case 100:
			this.deviceBrightness = 100;
			// Full brightness is sent as 0xff, not as the next step in the 0x20/0x40/0x60 series.
			lcLDCommand(LCLD_BIGHTNESS, (byte) 0xff);
			break;

		default:
			throw new JposException(JposConst.JPOS_E_ILLEGAL, BAD_BRIGHTNESS);

		}

	}

	public int getDeviceColumns() throws JposException {
		return this.deviceColumns;
	}

	public int getDeviceDescriptors() throws JposException {
		return this.deviceDescriptors;
	}

	public int getDeviceRows() throws JposException {
		return this.deviceRows;
	}

	public int getDeviceWindows() throws JposException {
		return this.deviceWindows;
	}

	public int getGlyphHeight() throws JposException {
		return this.glyphHeight;
	}

	public int getGlyphWidth() throws JposException {
		return this.glyphWidth;
	}

	public int getInterCharacterWait() throws JposException {
		Window tempWindow = (Window) this.m_windowsList.get(currentWindow);
		return tempWindow.interCharacterWait;
	}

	/**
	 * With zero, displayText redraws the whole window in one pass. With a positive value, it
	 * writes one visible character at a time and waits that many milliseconds after each one.
	 */
	public void setInterCharacterWait(int interCharacterWait)
			throws JposException {
		if (!this.capICharWait) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"Don't support teletype mode.");
		}

		if (interCharacterWait < 0) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"An illegal value was specified.");
		}

		Window tempWindow = (Window) this.m_windowsList.get(currentWindow);
		tempWindow.interCharacterWait = interCharacterWait;
		this.interCharacterWait = interCharacterWait;

	}

	public boolean getMapCharacterSet() throws JposException {
		return mapCharacterSet;
	}

	public void setMapCharacterSet(boolean mapCharacterSet)
			throws JposException {
		throw errorMsg(NO_CAPMAPCHAR);
	}

	public int getMarqueeFormat() throws JposException {
		return this.marqueeFormat;
	}

	/**
	 * No range check is made. The marquee thread reads its window's marqueeFormat when each round
	 * begins, so a change takes effect on the next repeat.
	 */
	public void setMarqueeFormat(int marqueeFormat) throws JposException {
		Window tempWindow = (Window) this.m_windowsList.get(currentWindow);
		tempWindow.marqueeFormat = marqueeFormat;
		this.marqueeFormat = marqueeFormat;
	}

	public int getMarqueeRepeatWait() throws JposException {
		return this.marqueeRepeatWait;
	}

	/**
	 * The marquee thread waits this many milliseconds after each full pass, read from its window
	 * when that pass ends.
	 */
	public void setMarqueeRepeatWait(int marqueeRepeatWait)
			throws JposException {
		Window tempWindow = (Window) this.m_windowsList.get(currentWindow);
		tempWindow.marqueeRepeatWait = marqueeRepeatWait;
		this.marqueeRepeatWait = marqueeRepeatWait;

	}

	public int getMarqueeType() throws JposException {
		return this.marqueeType;
	}

	/**
	 * UP and DOWN are always refused. The window's type is stored before the thread starts or
	 * stops, so displayText on that window rejects text for as long as LEFT or RIGHT is set.
	 */
	public void setMarqueeType(int marqueeType) throws JposException {
		if ((marqueeType == LineDisplayConst.DISP_MT_DOWN)
				|| (marqueeType == LineDisplayConst.DISP_MT_UP)) {
			throw errorMsg(NO_VMARQUEE);
		}

		// Changing between LEFT and RIGHT needs a NONE or INIT first. The check reads the shared
		// running flag, not this window's own type.
		if (((marqueeType == LineDisplayConst.DISP_MT_LEFT) || (marqueeType == LineDisplayConst.DISP_MT_RIGHT))
				&& (this.m_marqueeFlag == true)) {

			throw errorMsg("Marquee already started!");
		}

		Window tempWindow = (Window) this.m_windowsList.get(currentWindow);
		tempWindow.marqueeType = marqueeType;
		this.marqueeType = marqueeType;

		// A running marquee thread is woken from its wait and has ended when this returns, so a
		// marquee started next never runs beside it.
		if (marqueeType == LineDisplayConst.DISP_MT_INIT || marqueeType == LineDisplayConst.DISP_MT_NONE) {
			this.m_marqueeFlag = false;
			if (m_marqueeThread != null) {
				m_marqueeThread.interrupt();
				try {
					m_marqueeThread.join();
				} catch (InterruptedException e) {
				}
				m_marqueeThread = null;
			}
		}
		// The new thread copies the window buffer when it is created. The text that scrolls is
		// therefore whatever displayText wrote into the buffer while the type was INIT.
		if ((marqueeType == LineDisplayConst.DISP_MT_LEFT)
				|| (marqueeType == LineDisplayConst.DISP_MT_RIGHT)) {
			this.m_marqueeFlag = true;
			createMarqueeThread(tempWindow);
		}

	}

	public int getMarqueeUnitWait() throws JposException {
		return this.marqueeUnitWait;
	}

	/**
	 * The marquee thread waits this many milliseconds between frames, read from its window before
	 * each wait.
	 */
	public void setMarqueeUnitWait(int marqueeUnitWait) throws JposException {
		Window tempWindow = (Window) this.m_windowsList.get(currentWindow);
		tempWindow.marqueeUnitWait = marqueeUnitWait;
		this.marqueeUnitWait = marqueeUnitWait;

	}

	public int getMaximumX() throws JposException {
		return this.maximumX;
	}

	public int getMaximumY() throws JposException {
		return this.maximumY;
	}

	/**
	 * This reads the current window's height. The rows field that setCursorRow checks holds the
	 * same number once updateProperties has run.
	 */
	public int getRows() throws JposException {
		Window tempWindow = (Window) this.m_windowsList.get(currentWindow);
		return tempWindow.windowHeight;
	}

	public int getScreenMode() throws JposException {
		return screenMode;
	}

	/**
	 * The claim check comes first, so an unclaimed device reports JPOS_E_NOTCLAIMED. Otherwise the
	 * call always fails with JPOS_E_ILLEGAL.
	 */
	public void setScreenMode(int screenMode) throws JposException {

		if (!super.claimed) {
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					NO_CLAIMED);
		}
		throw new JposException(JposConst.JPOS_E_ILLEGAL, NO_CAPSCREENMODE);
	}

	public String getScreenModeList() throws JposException {
		return this.screenModeList;
	}

	/**
	 * @see com.garmelio.jpos.DeviceService#setDeviceEnabled(boolean)
	 */
	public void setDeviceEnabled(boolean enable) throws JposException {
		// The base class must mark the device enabled first, because createWindow rejects calls on
		// a disabled device. Window 0 always covers the whole 2x20 panel. Disabling stops a running
		// marquee and drops all windows, including window 0.
		super.setDeviceEnabled(enable);
		if (enable) {
			createWindow(0, 0, deviceRows, deviceColumns, deviceRows,
					deviceColumns);
		} else {
			if (m_marqueeFlag) {
				setMarqueeType(LineDisplayConst.DISP_MT_NONE);
			}
			m_windowsList.clear();
		}
	}

	/**
	 * @see com.garmelio.jpos.DeviceService#open(java.lang.String,
	 *      jpos.services.EventCallbacks)
	 */
	public void open(String logicalName, EventCallbacks eventCb)
			throws JposException {
		// super.open runs first, and then the registry entry for the logical name supplies
		// portName and pdtype. m_logicalName is kept so that openDevicePort can look up the USB
		// port name again at each claim.
		super.open(logicalName, eventCb);
		this.m_portName = getPortName(logicalName);
		this.m_portType = getPortType(this.m_portName);
		m_pdType = getPdType(logicalName);

		// 如果没获得一个合适的端口类型
		if (this.m_portType == LCLineDisplayService.ERROR) {
			// A port name that getPortType cannot classify makes open fail here, before the
			// default properties are set.
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"The port name error!");
		}
		this.m_logicalName = logicalName;

		// 默认参数设定
		initAllVariableAfterOpen();

	}

	/**
	 * @see com.garmelio.jpos.DeviceService#close()
	 */
	public void close() throws JposException {
		// Disabling comes before release, and release comes before the port is closed, so no
		// window, marquee or command is left pointing at a closed port.
		if (super.deviceEnabled == true) {
			setDeviceEnabled(false);
		}
		if (super.claimed == true) {
			release();
		}
		this.closeDevicePort();
		super.close();
	}

	/**
	 * @see com.garmelio.jpos.DeviceService#claim(int)
	 */
	public void claim(int timeout) throws JposException {
		// A second claim is refused before any port access, so an already open port is not opened
		// again.
		if (super.claimed) {
			throw new JposException(JposConst.JPOS_E_CLAIMED,
					"The device has already claimed.");
		}

		// A positive timeout is not polled. The port is tried once, then once more after timeWait
		// has waited the full timeout. For example, a claim of 3000 either succeeds at once or
		// 3000 ms later, or throws JPOS_E_TIMEOUT.
		if (timeout > 0) {
			// 首先判断一下端口是否能够打开
			if (this.openDevicePort() == LCLineDisplayService.ERROR) {
				timeWait(timeout);
				if (this.openDevicePort() == LCLineDisplayService.ERROR) {
					throw new JposException(JposConst.JPOS_E_TIMEOUT,
							CLAIMED);
				}
			}

		} else if (timeout == 0) {
			if (this.openDevicePort() == LCLineDisplayService.ERROR) {
				throw new JposException(JposConst.JPOS_E_TIMEOUT,
						CLAIMED);
			}
		} else if (timeout == JposConst.JPOS_FOREVER) {
			// JPOS_FOREVER retries once a second until openDevicePort succeeds, so the call does
			// not return while the port stays unavailable.
			while (this.openDevicePort() == LCLineDisplayService.ERROR) {
				timeWait(1000);
			}

		} else {
			// Any negative value other than JPOS_FOREVER is illegal.
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"The timeout parameter is invalid value.");
		}

		// The reset and display-setup commands go out over the port just opened, before
		// super.claim marks the device as claimed.
		lcLDCommand(LCLD_RESET);
		lcLDCommand(LCLD_SET_DISPLAY);
		super.claim(timeout);

	}

	/**
	 * @see com.garmelio.jpos.DeviceService#release()
	 */
	public void release() throws JposException {
		// Disabling first stops any marquee and drops the windows while the port is still open.
		// The base class release runs next, and the port is closed last.
		if (super.deviceEnabled == true) {
			setDeviceEnabled(false);
		}
		super.release();
		this.closeDevicePort();
	}

	public void directIO(int directIOCommand, int[] directIOData,
			Object directIODataObject) throws JposException {
		// Any nonzero command is rejected before anything is sent.
		if (directIOCommand != 0) {
			throw errorMsg(NO_SUPPORT_DIRECTIO);
		} else {

			// Only command 0 is accepted. The data object must be a String, which is sent in the
			// device's code page, and directIOData must hold at least one element for the event.
			this.lcLDCommand((String) directIODataObject);
			// This flag records that raw output is on the panel. The next displayText first writes
			// 40 spaces, one for each cell of the 2x20 panel. clearText, refreshWindow and
			// scrollText clear the flag because each redraws the window.
			m_directIOFlag = true;
			DirectIOEvent directIOEvent = new DirectIOEvent(this,
					directIOCommand, directIOData[0], directIODataObject);
			super.eventCallbacks.fireDirectIOEvent(directIOEvent);
		}
	}

	public void clearDescriptors() throws JposException {
		if (!super.claimed) {
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					NO_CLAIMED);
		}
		if (!super.deviceEnabled) {
			throw new JposException(JposConst.JPOS_E_DISABLED, NO_ENABLED);
		}
		throw new JposException(JposConst.JPOS_E_ILLEGAL, NO_CAPDESCRIPTORS);
	}

	/**
	 * Blinking is stopped before the marquee check, so a call made while a marquee runs still ends
	 * blinking and then throws. The text and cursor are left unchanged in that case.
	 */
	public void clearText() throws JposException {
		if (!super.claimed) {
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					NO_CLAIMED);
		}
		if (!super.deviceEnabled) {
			throw new JposException(JposConst.JPOS_E_DISABLED, NO_ENABLED);
		}
		Window tempWindow = (Window) this.m_windowsList.get(currentWindow);
		if (tempWindow.m_blink) {
			this.lcLDCommand(LCLD_STOP_BLINK);
			tempWindow.m_blink = false;
		}
		if (m_marqueeFlag == true) {
			throw errorMsg("In Marquee On Mode.");
		}
		tempWindow.clearText();
		m_directIOFlag = false;

		// send command to DC to refresh the window (not in marquee init mode)

		if (tempWindow.marqueeType != LineDisplayConst.DISP_MT_INIT) {
			// In INIT mode the cleared buffer stays off the panel, as displayText text does in
			// that mode, until a marquee or a redraw shows it.
			this.dumpWindowToDC(tempWindow);
		}
	}

	/**
	 * The checks run in order: claim, enable, fit on the panel, viewport no larger than the
	 * window, window larger in at most one direction, the 512-cell buffer limit, and finally no
	 * running marquee. A failed check leaves the window list unchanged.
	 */
	public void createWindow(int viewportRow, int viewportColumn,
			int viewportHeight, int viewportWidth, int windowHeight,
			int windowWidth) throws JposException {
		if (!super.claimed) {
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					NO_CLAIMED);
		}
		if (!super.deviceEnabled) {
			throw new JposException(JposConst.JPOS_E_DISABLED, NO_ENABLED);
		}
		// A viewport that exceeds the device in rows or in columns is an error
		if (viewportRow + viewportHeight > deviceRows
				|| viewportColumn + viewportWidth > deviceColumns) {
			// Sizes are summed with their origins. For example, a viewport at row 1 with height 2
			// needs 3 rows and is refused on the 2-row panel.
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"You can't create a window that exceeds the phisical size of the linedisplay ");
		}
		// viewport的大小大于窗口的大小，返回错误
		if (viewportHeight > windowHeight || viewportWidth > windowWidth) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"You can't create a wiewport larger than the window ");
		}

		// 如果创建的窗口在两个方向上都比viewport大，返回错误
		if (windowHeight > viewportHeight && windowWidth > viewportWidth) {
			// A window may scroll in one direction only. A 2x20 viewport can sit in a 2x40 or a
			// 4x20 window but not in a 4x40 one.
			throw errorMsg("The window size may be larger than the viewport size in one direction.");
		}

		// A window's text buffer holds 512 characters
		if (windowHeight * windowWidth > Window.BUFFER_SIZE) {
			// For example, a 2x256 window (512 cells) is accepted and a 2x257 window (514 cells)
			// is refused.
			throw errorMsg("The window may hold at most 512 characters.");
		}

		if (m_marqueeFlag == true) {
			throw errorMsg("In Marquee On Mode.");
		}

		// A new window starts as all spaces with its cursor and view origin at 0,0. It is
		// appended, so its number is the list size minus one.
		Window window = new Window();
		window.viewportRow = viewportRow;
		window.viewportColumn = viewportColumn;
		window.viewportHeight = viewportHeight;
		window.viewportWidth = viewportWidth;
		window.windowHeight = windowHeight;
		window.windowWidth = windowWidth;
		m_windowsList.add(window);
		// setCurrentWindow makes the new window current and sends its default cursor, blink and
		// marquee settings to the device.
		setCurrentWindow(m_windowsList.size() - 1);
		updateProperties(window);
	}

	/**
	 * LinkedList.remove(int) renumbers the windows after the one removed. Destroying window 2 out
	 * of 0 to 3 turns the former window 3 into window 2. Window 0 then becomes current.
	 */
	public void destroyWindow() throws JposException {
		if (!super.claimed) {
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					NO_CLAIMED);
		}
		if (!super.deviceEnabled) {
			throw new JposException(JposConst.JPOS_E_DISABLED, NO_ENABLED);
		}
		if (currentWindow == 0) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"The current window is 0. This window may not be destroyed.");
		}
		m_windowsList.remove(currentWindow);

		setCurrentWindow(0);

	}

	/**
	 * Only NORMAL and BLINK are written. Output either redraws the whole window or, in teletype
	 * mode, places each character separately. Blink is then switched to match the attribute.
	 */
	public void displayText(String data, int attribute) throws JposException {
		if (!super.claimed) {
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					NO_CLAIMED);
		}
		if (!super.deviceEnabled) {
			throw new JposException(JposConst.JPOS_E_DISABLED, NO_ENABLED);
		}

		Window tempWindow = null;
		switch (attribute) {
		case LineDisplayConst.DISP_DT_NORMAL:
		case LineDisplayConst.DISP_DT_BLINK:
			tempWindow = (Window) this.m_windowsList.get(currentWindow);
			// Any moving marquee type on this window blocks output, while NONE and INIT let text
			// through.
			if (tempWindow.marqueeType == LineDisplayConst.DISP_MT_LEFT
					|| tempWindow.marqueeType == LineDisplayConst.DISP_MT_RIGHT
					|| tempWindow.marqueeType == LineDisplayConst.DISP_MT_UP
					|| tempWindow.marqueeType == LineDisplayConst.DISP_MT_DOWN) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL,
						"Cannot displaytext when Marquee is running.");
			}
			// The text goes into the window buffer first, and all device output below is read back
			// from that buffer.
			tempWindow.windowDisplayText(data);

			// marquee init模式只写入缓冲区
			if (tempWindow.marqueeType == LineDisplayConst.DISP_MT_INIT) {
				// INIT mode only fills the buffer. The text is shown when a LEFT or RIGHT marquee
				// starts from it.
				break;
			}

			if (m_directIOFlag) {
				// Forty spaces, one per cell of the 2x20 panel, are written at the device's
				// current position to overwrite what directIO left.
				lcLDCommand("                                        ");
				m_directIOFlag = false;
			}

			// 非teletype模式
			if (tempWindow.interCharacterWait == 0) {
				// The whole viewport is redrawn row by row, and the device cursor is then placed.
				this.dumpWindowToDC(tempWindow);
			} else if (tempWindow.interCharacterWait > 0) { // teletype模式，字符间延时>0
				// These one-element arrays carry the device row and column back out of
				// getShowTeletypeText.
				int[] newCursorColumn = new int[1];
				int[] newCursorRow = new int[1];
				String temp = null;
				// i counts characters of data, \r and \n included, as offsets from where writing
				// began. Each offset that falls inside the viewport costs one cursor move, one
				// character and one wait, and hidden ones are skipped with no delay.
				for (int i = 0; i < data.length(); i++) {
					temp = tempWindow.getShowTeletypeText(i, newCursorRow,
							newCursorColumn);
					if (temp.equals("")) {
						continue;
					}
					this.deviceCursorGoTo(newCursorRow[0], newCursorColumn[0]);
					this.lcLDCommand(temp);
					this.timeWait(tempWindow.interCharacterWait);
				}

			}
			// 如果是闪烁属性而且是非teletype模式，则闪烁
			if (attribute == LineDisplayConst.DISP_DT_BLINK
					&& tempWindow.interCharacterWait == 0
					&& !tempWindow.m_blink) {
				// Blink is switched on only outside teletype mode, and only once. A later NORMAL
				// write switches it off, so the last attribute used sets the window's blink state.
				this.lcLDCommand(LCLD_BLINK);
				tempWindow.m_blink = true;
			} else if (attribute == LineDisplayConst.DISP_DT_NORMAL
					&& tempWindow.m_blink) {
				this.lcLDCommand(LCLD_STOP_BLINK);
				tempWindow.m_blink = false;
			}
			break;
		case LineDisplayConst.DISP_DT_REVERSE:
		case LineDisplayConst.DISP_DT_BLINK_REVERSE:
			// Reverse attributes are refused because capReverse is DISP_CR_NONE.
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					NO_SUPPORT_ATTRIBUTE);
		default:
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"Attribute Error.");
		}
	}

	/**
	 * The window cursor is moved to row and column, the text is written through displayText, and
	 * the old position is put back when cursorUpdate is false.
	 */
	public void displayTextAt(int row, int column, String data, int attribute)
			throws JposException {
		int originalRow = 0;
		int originalColumn = 0;
		Window tempWindow;
		if (!super.claimed) {
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					NO_CLAIMED);
		}
		if (!super.deviceEnabled) {
			throw new JposException(JposConst.JPOS_E_DISABLED, NO_ENABLED);
		}

		tempWindow = (Window) this.m_windowsList.get(currentWindow);
		// The limits come from the window size, not the viewport, so text can be placed in the
		// part of a wider window that is scrolled out of view.
		if (row >= tempWindow.windowHeight || row < 0) {
			throw errorMsg("Row is out");
		}
		if (column >= tempWindow.windowWidth || column < 0) {
			throw errorMsg("Column is out");
		}

		// Reverse attributes pass this check but are then refused by displayText.
		if (attribute != LineDisplayConst.DISP_DT_NORMAL
				&& attribute != LineDisplayConst.DISP_DT_BLINK
				&& attribute != LineDisplayConst.DISP_DT_REVERSE
				&& attribute != LineDisplayConst.DISP_DT_BLINK_REVERSE) {
			throw errorMsg("Attribute error.");
		}

		originalRow = tempWindow.cursorRow;
		originalColumn = tempWindow.cursorColumn;
		tempWindow.cursorRow = row;
		tempWindow.cursorColumn = column;
		this.displayText(data, attribute);
		// windowDisplayText's own restore would leave the cursor at row and column. This second
		// restore returns it to where it was before the call.
		if (!tempWindow.cursorUpdate) {
			tempWindow.cursorRow = originalRow;
			tempWindow.cursorColumn = originalColumn;
		}

	}

	/**
	 * The given window becomes current first, with its settings sent to the device, and is then
	 * drawn. An invalid number throws from setCurrentWindow before anything is drawn.
	 */
	public void refreshWindow(int window) throws JposException {
		if (!super.claimed) {
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					NO_CLAIMED);
		}
		if (!super.deviceEnabled) {
			throw new JposException(JposConst.JPOS_E_DISABLED, NO_ENABLED);
		}
		this.setCurrentWindow(window);
		Window tempWindow = (Window) this.m_windowsList.get(currentWindow);
		dumpWindowToDC(tempWindow);
		m_directIOFlag = false;

	}

	public void scrollText(int direction, int units) throws JposException {
		if (!super.claimed) {
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					NO_CLAIMED);
		}
		if (!super.deviceEnabled) {
			throw new JposException(JposConst.JPOS_E_DISABLED, NO_ENABLED);
		}

		Window tempWindow = (Window) this.m_windowsList.get(currentWindow);
		// The direction is matched against this class's DIRECTION_ values (1 up, 2 down, 3 left, 4
		// right). Any other value leaves the buffer alone, but the window is still redrawn.
		tempWindow.scrollText(direction, units);
		dumpWindowToDC(tempWindow);
		m_directIOFlag = false;
	}

	/**
	 * Like clearDescriptors, this checks claim and enable state first so that those errors take
	 * priority, then always refuses.
	 */
	public void setDescriptor(int descriptor, int attribute)
			throws JposException {
		if (!super.claimed) {
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					NO_CLAIMED);
		}
		if (!super.deviceEnabled) {
			throw new JposException(JposConst.JPOS_E_DISABLED, NO_ENABLED);
		}
		throw new JposException(JposConst.JPOS_E_ILLEGAL, NO_CAPDESCRIPTORS);
	}

	/**
	 * Always refused once the state checks pass, because custom glyphs are not offered.
	 */
	public void defineGlyph(int glyph, byte[] data) throws JposException {
		if (!super.claimed) {
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					NO_CLAIMED);
		}
		if (!super.deviceEnabled) {
			throw new JposException(JposConst.JPOS_E_DISABLED, NO_ENABLED);
		}

		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device CapCustomGlyph is false.");
	}

	public void readCharacterAtCursor(int[] glyph) throws JposException {
		if (!super.claimed) {
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					NO_CLAIMED);
		}
		if (!super.deviceEnabled) {
			throw new JposException(JposConst.JPOS_E_DISABLED, NO_ENABLED);
		}

		throw new JposException(JposConst.JPOS_E_ILLEGAL, "CapReadBack is DISP_CRB_NONE.");
	}

	/**
	 * The bitmap calls check state and then always refuse, to match capBitmap being false.
	 */
	@Override
	public void displayBitmap(String fileName, int width, int alignmentX,
			int alignmentY) throws JposException {
		if (!super.claimed) {
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					NO_CLAIMED);
		}
		if (!super.deviceEnabled) {
			throw new JposException(JposConst.JPOS_E_DISABLED, NO_ENABLED);
		}
		throw new JposException(JposConst.JPOS_E_ILLEGAL, NO_SUPPORT_BITMAP);

	}

	@Override
	public void setBitmap(int index, String fileName, int width, int alignmentX,
			int alignmentY) throws JposException {
		if (!super.claimed) {
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					NO_CLAIMED);
		}
		if (!super.deviceEnabled) {
			throw new JposException(JposConst.JPOS_E_DISABLED, NO_ENABLED);
		}
		throw new JposException(JposConst.JPOS_E_ILLEGAL, NO_SUPPORT_BITMAP);

	}

	/******************************************************************
	 * Inner Class
	 *****************************************************************/
	
	public class Window
	{

		/**
		 * The viewport fields place the visible part of the window on the panel in device rows and
		 * columns. windowHeight and windowWidth give the size of the text buffer actually used.
		 */
		public int viewportRow;
		public int viewportColumn;
		public int viewportHeight;
		public int viewportWidth;
		public int windowHeight;
		public int windowWidth;
		/**
		 * The cursor is in window coordinates. Cell row, col is m_text[row * windowWidth + col].
		 */
		public int cursorRow;
		public int cursorColumn;
		public boolean cursorUpdate;
		public int cursorType;
		public int marqueeType;
		public int marqueeFormat;
		public int marqueeUnitWait;
		public int marqueeRepeatWait;
		public int interCharacterWait;
		public char[] m_text = new char[BUFFER_SIZE]; //用一个数组保存窗口内的字符
		public boolean m_blink; //是否闪烁
		private int m_lastUpdateTextArrayBeginPos; //最后一次更新的数组起始位置（用于teletype输出）
		private int m_lastUpdateTextArrayEndPos; //最后一次更新的数组终止位置（用于teletype输出）

		/**
		 * 构造方法，初始化窗口
		 * 
		 */
		public Window()
		{

			// All 512 cells start as spaces, whatever size the window is given later.
			for (int p = 0; p < BUFFER_SIZE; p++)
			{
				this.m_text[p] = ' ';
			}

			cursorRow = 0;
			cursorColumn = 0;
			cursorType = 0;
			// cursorUpdate starts true, so each write advances the cursor past the text.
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
		 * 清除窗口上面的文字
		 */
		public void clearText()
		{
			// The view origin is reset as well, so a window that was scrolled shows its top-left
			// again. Blink and marquee settings are not touched.
			for (int p = 0; p < BUFFER_SIZE; p++)
			{
				this.m_text[p] = ' ';
			}
			cursorRow = 0;
			cursorColumn = 0;
			m_currentFirstShowingCol = 0;
			m_currentFirstShowingRow = 0;
		}

		/**
		 * 窗口显示一个文本串 只是把文字存入缓冲区，并没有调用dump函数将缓冲区显示到设备上
		 * 
		 * @param text
		 *            文本
		 */
		public void windowDisplayText(String text)
		{
			// Example: in a 2x20 window with the cursor at 0,18, "abc" puts a in cell 18 and b in
			// cell 19, then wraps to row 1 and puts c in cell 20. The cursor ends at 1,1, with the
			// begin position at 18 and the end position at 20.
			int saveCursorColumn = this.cursorColumn;
			int saveCursorRow = this.cursorRow;
			int curPos = this.cursorRow * this.windowWidth + this.cursorColumn; // 获取此时缓冲区的指针位置
			
			// This begin position is the base that getShowTeletypeText adds character offsets to.
			m_lastUpdateTextArrayBeginPos = curPos;
			
			for (int p = 0; p < text.length(); p++)
			{
				curPos = (this.cursorRow) * this.windowWidth + this.cursorColumn; // 获得此时缓冲区的指针位置

				if (text.charAt(p) == '\r')
				{
					this.cursorColumn = 0; // 回车，光标退到行首
				}
				else if (text.charAt(p) == '\n')
				{
					// A \n only moves down, and the column is kept unless the last row is passed.
					// In that case the window scrolls up one line and the cursor goes to column 0
					// of the last row.
					this.cursorRow++; // 换行，光标下移一行
					if (this.cursorRow > this.windowHeight - 1)// 超出最后一行，向上滚动
					{
						scrollText(DIRECTION_UP, 1);
						this.cursorRow = this.windowHeight - 1;
						this.cursorColumn = 0;
					}
				}
				else
				{
					this.m_text[curPos] = text.charAt(p);
					this.cursorColumn++;
					if (this.cursorColumn >= this.windowWidth) // 达到行尾
					{
						this.cursorColumn = 0;
						this.cursorRow++;
					}
					if (this.cursorRow >= this.windowHeight) // 超出最后一行，回到第一行
					{
						// Plain text that runs past the last cell wraps to row 0 and overwrites
						// from the top, whereas \n scrolls.
						this.cursorRow = 0;
					}
				}
			}
			// This records the cell of the last character handled, not the cell after it.
			m_lastUpdateTextArrayEndPos = curPos;

			if (!this.cursorUpdate)
			{
				this.cursorRow = saveCursorRow;
				this.cursorColumn = saveCursorColumn;
			}

		}

		/**
		 * 从m_text中间读出一行要显示的字符，用于displaytext
		 * 
		 * @param row
		 * @return
		 */
		public String getShowText(int row)
		{
			// The row is copied into a 20-character array, so viewportWidth must not exceed 20.
			// Only the viewport's cells are returned. beginPos also applies the current view origin.
			char[] text = new char[20];
			// Example: in a 2x40 window with a 20-wide viewport and a view origin of row 1, column
			// 5, row 0 starts at (0+1)*40+5 = 45 and copies cells 45 to 64.
			int beginPos = (m_currentFirstShowingRow + row) * windowWidth + m_currentFirstShowingCol;
			System.arraycopy(this.m_text, beginPos, text, 0, this.viewportWidth);
			return new String(text, 0, this.viewportWidth);

		}

		/**
		 * 给teletype模式用来获取当前应该输出的字符，并给出坐标
		 * 
		 * @param arrayIndexFromLastUpdate
		 * @param row
		 * @param col
		 * @return
		 */
		public String getShowTeletypeText(int arrayIndexFromLastUpdate, int[] row, int[] col)
		{

			// An offset past the end of the used area wraps once to the start, matching
			// windowDisplayText's wrap to row 0. In a 2x20 window, begin 38 plus offset 3 gives
			// 41, which becomes cell 1 at row 0, column 1.
			int arrayIndex = m_lastUpdateTextArrayBeginPos + arrayIndexFromLastUpdate;

			if (arrayIndex > windowWidth * windowHeight - 1)
				arrayIndex = arrayIndex - windowWidth * windowHeight;

			row[0] = getRowFromArrayPos(arrayIndex);
			col[0] = getColFromArrayPos(arrayIndex);

			// Cells outside the visible viewport return an empty string, and displayText skips
			// them without moving the device cursor or waiting. For a visible cell row and col are
			// turned into the device cell that shows it.
			if (row[0] < m_currentFirstShowingRow + viewportHeight && col[0] < m_currentFirstShowingCol + viewportWidth && row[0] >= m_currentFirstShowingRow && col[0] >= m_currentFirstShowingCol)
			{ // 还在可视窗口内
				row[0] += viewportRow - m_currentFirstShowingRow;
				col[0] += viewportColumn - m_currentFirstShowingCol;
				return String.valueOf(m_text[arrayIndex]);
			}
			else
			{
				return ""; // 不在可视窗口算做空
			}

		}


		/**
		 * 从窗口内部缓冲区的位置，计算出所在的行
		 * 
		 * @param windowArrayPos
		 * @return
		 */
		private int getRowFromArrayPos(int windowArrayPos)
		{
			return windowArrayPos / windowWidth;
		}

		/**
		 * 从窗口内部缓冲区的位置，计算出所在的列
		 * 
		 * @param windowArrayPos
		 * @return
		 */
		private int getColFromArrayPos(int windowArrayPos)
		{
			return windowArrayPos % windowWidth;
		}

		public int m_currentFirstShowingCol;		// 当前viewport第一个列在窗口内的column位置
		public int m_currentFirstShowingRow ;  //当前viewport第一个行在窗口内的row位置
		private static final int BUFFER_SIZE = 512; //缓冲区总大小

		/**
		 * 判断窗口中是不是有足够的数据可以滚动
		 * 
		 * @param direction
		 * @param units
		 * @return
		 */
		private boolean windowExistDataBeyondViewport(int direction, int units)
		{
			// UP and LEFT ask whether the view can move further into the window by units, while
			// DOWN and RIGHT ask whether it can move back toward the origin. For a 20-wide
			// viewport at column 18 of a 40-wide window, LEFT 2 fits (18+20+2 = 40) and LEFT 3
			// does not.
			switch (direction)
			{
			case DIRECTION_UP:
				if (m_currentFirstShowingRow + viewportHeight + units <= windowHeight)
					return true;
				else
					return false;
			case DIRECTION_DOWN:
				if (m_currentFirstShowingRow - units >= 0)
					return true;
				else
					return false;
			case DIRECTION_LEFT:
				if (m_currentFirstShowingCol + viewportWidth + units <= windowWidth)
					return true;
				else
					return false;
			case DIRECTION_RIGHT:
				if (m_currentFirstShowingCol - units >= 0)
					return true;
				else
					return false;
			default:
				return false;
			}
		}

		/**
		 * Both ends are inclusive, and begin greater than end blanks nothing.
		 */
		private void setBufferSpaceChar(int begin, int end)
		{
			for (int p = begin; p <= end; p++)
				m_text[p] = ' ';
		}

		/**
		 * 在游标在viewport外移出范围时，移动文字 向上移的时候清空底部 向下移的时候清空顶部 向左移的时清空最右面 向右移动的时候清空最左面
		 * 
		 * @param direction
		 * @param units
		 * @return
		 */
		private int scrollBuffer(int direction, int units)
		{
			// Here the buffer contents move while the view origin stays. Copying through
			// tempBuffer keeps overlapping source and target ranges from corrupting each other.
			char[] tempBuffer = new char[BUFFER_SIZE];
			int arraySize = this.windowHeight * this.windowWidth;
			int offset = 0;
			switch (direction)
			{
			case DIRECTION_UP:
				offset = units * windowWidth;
				// When the shift covers the whole used area, as with units of 2 or more in a 2-row
				// window, everything is blanked.
				if (arraySize - offset > 0)
				{
					System.arraycopy(this.m_text, offset, tempBuffer, 0, arraySize - offset);
					System.arraycopy(tempBuffer, 0, this.m_text, 0, arraySize - offset);
					setBufferSpaceChar(arraySize - offset, arraySize - 1);
				}
				else
					setBufferSpaceChar(0, arraySize - 1);
				break;
			case DIRECTION_DOWN:
				offset = units * windowWidth;
				if (arraySize - offset > 0)
				{
					System.arraycopy(this.m_text, 0, tempBuffer, 0, arraySize - offset);
					System.arraycopy(tempBuffer, 0, this.m_text, offset, arraySize - offset);
					// The first offset cells, that is, the top units rows, are blanked after the
					// rows move down.
					setBufferSpaceChar(0, offset - 1);
				}
				else
					setBufferSpaceChar(0, arraySize - 1);
				break;
			// The buffer is shifted as one linear array, so characters from the start of each row
			// move onto the end of the previous row. The last units columns of every row (all of it
			// when units is the window width or more) are then blanked.
			case DIRECTION_LEFT:
				offset = units;
				if (arraySize - offset > 0)
				{
					System.arraycopy(this.m_text, offset, tempBuffer, 0, arraySize - offset);
					System.arraycopy(tempBuffer, 0, this.m_text, 0, arraySize - offset);

					for (int p = 0; p < windowHeight; p++)
					{
						setBufferSpaceChar(Math.max(p * windowWidth, p * windowWidth + windowWidth - units), (p + 1) * windowWidth - 1);
					}
				}
				else
					setBufferSpaceChar(0, arraySize - 1);
				break;
			// This mirrors LEFT. The last units cells of each row spill into the start of the next
			// row, and the first units columns of every row are blanked. In a 2x20 window with
			// units 3, a row "ABCDE…" becomes three spaces followed by "ABC…".
			case DIRECTION_RIGHT:
				offset = 0;
				if (arraySize - units > 0)
				{
					System.arraycopy(this.m_text, 0, tempBuffer, 0, arraySize - units);
					System.arraycopy(tempBuffer, 0, this.m_text, units, arraySize - units);

					for (int p = 0; p < windowHeight; p++)
					{
						setBufferSpaceChar(p * windowWidth, Math.min(p * windowWidth + units, (p + 1) * windowWidth) - 1);
					}
				}
				else
					setBufferSpaceChar(0, arraySize - 1);
				break;
			default:
				// scrollText ignores this result, so an unknown direction just changes nothing.
				return -1;
			}
			return 1;
		}

		/**
		 * The view origin moves when the window holds enough hidden text in that direction.
		 * Otherwise the buffer contents are shifted and the origin stays. UP moves the text up,
		 * which brings later rows into view.
		 */
		public void scrollText(int direction, int units)
		{
			switch (direction)
			{
			case DIRECTION_UP:
				if (windowExistDataBeyondViewport(direction, units))
				{
					m_currentFirstShowingRow += units;
				}
				else
				{
					scrollBuffer(direction, units);
				}
				break;
			case DIRECTION_DOWN:
				if (windowExistDataBeyondViewport(direction, units))
				{
					m_currentFirstShowingRow -= units;
				}
				else
				{
					scrollBuffer(direction, units);
				}
				break;
			case DIRECTION_LEFT:
				if (windowExistDataBeyondViewport(direction, units))
				{
					m_currentFirstShowingCol += units;
				}
				else
				{
					scrollBuffer(direction, units);
				}
				break;
			case DIRECTION_RIGHT:
				if (windowExistDataBeyondViewport(direction, units))
				{
					m_currentFirstShowingCol -= units;
				}
				else
				{
					scrollBuffer(direction, units);
				}
				break;
			default:
			}
			
		}

	}

	/******************************************************************
	 * Marquee Thread
	 *****************************************************************/

	public void createMarqueeThread(Window tempWindow) {
		// The thread is stored in m_marqueeThread before it starts, so setMarqueeType can
		// interrupt and join it.
		MarqueeThread marqueeThread = new MarqueeThread(this, tempWindow);
		m_marqueeThread = marqueeThread;
		marqueeThread.start();
	}

	/**
	 * The thread keeps a reference to its service and stops when the service's volatile
	 * m_marqueeFlag turns false. It draws by writing into the shared window buffer and calling the
	 * service's drawing methods.
	 */
	private static class MarqueeThread extends Thread {
		private int type;
		private int format;
		private char[] txtbuf;
		private int curRow;
		private int curCol;
		private Window curWindow;
		private final LCLineDisplayService owner;

		public MarqueeThread(LCLineDisplayService lineDisplay, Window tempWindow) {
			owner = lineDisplay;
			type = -1;
			format = -1;
			curRow = 0;
			curCol = 0;
			txtbuf = new char[Window.BUFFER_SIZE];

			// A snapshot of the buffer is taken here, and every frame restores the window text
			// from it, so shifts from one frame never build on the previous one.
			System.arraycopy(tempWindow.m_text, 0, txtbuf, 0, Window.BUFFER_SIZE);

			// type decides the scroll direction for the whole life of the thread.
			type = tempWindow.marqueeType;
			format = tempWindow.marqueeFormat;
			curWindow = tempWindow;

			curRow = tempWindow.cursorRow;
			curCol = tempWindow.cursorColumn;
		}

		/**
		 * Each round clears the window, plays one pass of frames, restores the text, waits
		 * marqueeRepeatWait and repeats while the flag holds. After every unit wait the flag is
		 * checked, and the view origin is reset on exit.
		 */
		public void run() {
			do {
				// 每一轮都从保存的文字重新开始
				curWindow.clearText();
				switch (type) {
				case LineDisplayConst.DISP_MT_LEFT:
					if (curWindow.marqueeFormat == LineDisplayConst.DISP_MF_WALK) {

						for (int i = 0; i <= curWindow.viewportWidth; i++) {
							try {
								// This goes through owner.scrollText, which also redraws the
								// service's current window and needs the device claimed and
								// enabled, and any exception is ignored. With a 20-wide viewport,
								// step i shifts the restored text right by 20 - i, so it enters
								// from the right edge one column per step.
								owner.scrollText(DIRECTION_RIGHT,
										curWindow.viewportWidth - i);
							} catch (JposException e) {
							}
							// The unshifted text is put back after the frame is drawn, ready for
							// the next shift.
							System.arraycopy(txtbuf, 0, curWindow.m_text, 0,
									Window.BUFFER_SIZE);

							owner.timeWait(curWindow.marqueeUnitWait);
							// An interrupt from setMarqueeType ends the wait early. The thread
							// then sees the cleared flag here and stops at once.
							if (owner.m_marqueeFlag == false) {
								curWindow.m_currentFirstShowingCol = 0;
								curWindow.m_currentFirstShowingRow = 0;
								return;
							}
						}
						// Each step moves the view one column further into a wider window. This
						// loop does nothing when the window and viewport widths are equal.
						for (int i = curWindow.viewportWidth; i < curWindow.windowWidth; i++) {
							try {
								owner.scrollText(DIRECTION_LEFT, 1);
							} catch (JposException e) {
							}
							System.arraycopy(txtbuf, 0, curWindow.m_text, 0,
									Window.BUFFER_SIZE);

							// The last step skips the unit wait because the repeat wait follows
							// straight after.
							if (i < curWindow.windowWidth - 1) {
								owner.timeWait(curWindow.marqueeUnitWait);
							}
							if (owner.m_marqueeFlag == false) {
								curWindow.m_currentFirstShowingCol = 0;
								curWindow.m_currentFirstShowingRow = 0;
								return;
							}
						}

					} else if (curWindow.marqueeFormat == LineDisplayConst.DISP_MF_PLACE) {
						// A right shift by k followed by a left shift by k keeps only the first
						// windowWidth - k columns. With equal widths, frame i therefore shows the
						// first i characters of each row in their final columns; for example,
						// frame 3 of "HELLO" shows "HEL".
						for (int i = 0; i <= curWindow.viewportWidth; i++) {
							curWindow.scrollText(DIRECTION_RIGHT,
									curWindow.windowWidth - i);
							curWindow.scrollText(DIRECTION_LEFT,
									curWindow.windowWidth - i);
							owner.dumpWindowToDC(curWindow);
							System.arraycopy(txtbuf, 0, curWindow.m_text, 0,
									Window.BUFFER_SIZE);
							owner.timeWait(curWindow.marqueeUnitWait);
							if (owner.m_marqueeFlag == false) {
								curWindow.m_currentFirstShowingCol = 0;
								curWindow.m_currentFirstShowingRow = 0;
								return;
							}
						}
						// Text and origin are reset before the view slides over the rest of a
						// wider window.
						System.arraycopy(txtbuf, 0, curWindow.m_text, 0, Window.BUFFER_SIZE);
						curWindow.m_currentFirstShowingCol = 0;
						for (int i = curWindow.viewportWidth; i < curWindow.windowWidth; i++) {
							curWindow.scrollText(DIRECTION_LEFT, 1);
							owner.dumpWindowToDC(curWindow);
							if (i < curWindow.windowWidth - 1) {
								owner.timeWait(curWindow.marqueeUnitWait);
							}
							if (owner.m_marqueeFlag == false) {
								curWindow.m_currentFirstShowingCol = 0;
								curWindow.m_currentFirstShowingRow = 0;
								return;
							}
						}
					}
					// Each pass ends with the full text restored, and then the thread waits before
					// the next round.
					System.arraycopy(txtbuf, 0, curWindow.m_text, 0, Window.BUFFER_SIZE);
					owner.timeWait(curWindow.marqueeRepeatWait);
					break;
				case LineDisplayConst.DISP_MT_RIGHT:
					if (curWindow.marqueeFormat == LineDisplayConst.DISP_MF_WALK) {
						for (int i = 0; i <= curWindow.windowWidth; i++) {
							// A buffer shift left by windowWidth - i keeps the last i columns of
							// each row at the left edge. In a 20-wide window, frame 3 shows
							// columns 17 to 19 in columns 0 to 2, so the text enters from the left
							// moving right.
							curWindow.scrollText(DIRECTION_LEFT,
									curWindow.windowWidth - i);
							owner.dumpWindowToDC(curWindow);
							System.arraycopy(txtbuf, 0, curWindow.m_text, 0,
									Window.BUFFER_SIZE);
							// The origin is set back to 0 in every frame, because the scroll may
							// have moved the view instead of shifting the buffer.
							curWindow.m_currentFirstShowingCol = 0;

							owner.timeWait(curWindow.marqueeUnitWait);
							if (owner.m_marqueeFlag == false) {
								curWindow.m_currentFirstShowingCol = 0;
								curWindow.m_currentFirstShowingRow = 0;
								return;
							}
						}

					} else if (curWindow.marqueeFormat == LineDisplayConst.DISP_MF_PLACE) {
						for (int i = 0; i < curWindow.viewportWidth; i++) {
							curWindow.scrollText(DIRECTION_LEFT,
									curWindow.windowWidth - i);
							curWindow.scrollText(DIRECTION_RIGHT,
									curWindow.viewportWidth - i);
							owner.dumpWindowToDC(curWindow);
							curWindow.m_currentFirstShowingCol = 0;
							System.arraycopy(txtbuf, 0, curWindow.m_text, 0,
									Window.BUFFER_SIZE);
							owner.timeWait(curWindow.marqueeUnitWait);
							if (owner.m_marqueeFlag == false) {
								curWindow.m_currentFirstShowingCol = 0;
								curWindow.m_currentFirstShowingRow = 0;
								return;
							}
						}

						System.arraycopy(txtbuf, 0, curWindow.m_text, 0, Window.BUFFER_SIZE);
						curWindow.m_currentFirstShowingCol = 0;
						for (int i = curWindow.viewportWidth; i <= curWindow.windowWidth; i++) {
							curWindow.scrollText(DIRECTION_LEFT,
									curWindow.windowWidth - i);
							owner.dumpWindowToDC(curWindow);
							curWindow.m_currentFirstShowingCol = 0;

							// No unit wait follows the final frame, only the repeat wait.
							if (i < curWindow.windowWidth) {
								owner.timeWait(curWindow.marqueeUnitWait);
							}
							if (owner.m_marqueeFlag == false) {
								curWindow.m_currentFirstShowingCol = 0;
								curWindow.m_currentFirstShowingRow = 0;
								return;
							}
						}
					}
					System.arraycopy(txtbuf, 0, curWindow.m_text, 0, Window.BUFFER_SIZE);
					owner.timeWait(curWindow.marqueeRepeatWait);
					break;
				default:

				}
			} while (owner.m_marqueeFlag == true);
			curWindow.m_currentFirstShowingCol = 0;
			curWindow.m_currentFirstShowingRow = 0;
		}
	}

	/******************************************************************
	 * Constructor
	 *****************************************************************/
	
	public LCLineDisplayService() {
		// One list serves the service's whole lifetime. Windows are added when the device is
		// enabled and the list is cleared when it is disabled.
		m_windowsList = new LinkedList();
	}

	/******************************************************************
	 * other private Methods
	 *****************************************************************/
	
	
	
	// ////////////////////////////////////////////////////////////////////////////
	// 内部使用的静态值
	// ////////////////////////////////////////////////////////////////////////////

	private static final String NO_CLAIMED="The device is not claimed.";
	private static final String NO_ENABLED="The device is not enabled.";
	private static final String NO_CAPDESCRIPTORS="The device does not support descriptors.";
	private static final String NO_SUPPORT_ATTRIBUTE="You are using unsupported attribute.";
	private static final String NO_SUPPORT_ASCII_ONLY="The device only support ASCII character set.";
	private static final String NO_SUPPORT_CHARACTERSET="The device don't support this character set.";
	private static final String NO_SUPPORT_DIRECTIO="The device can't suport this DirectIO command.";
	private static final String NO_SUPPORT_BITMAP="The device does not support bitmap display.";
 	private static final String CLAIMED = "The device has already claimed.";
 	private static final String BAD_BRIGHTNESS = "An invalid value was used: Not in the range 0 20,40,60,100.";
 
 	private static final String NO_CAPBINKRATE="The device CapBlinkRate is false.";
 	private static final String NO_VMARQUEE="Can't support Vertical Marquee!";
 	private static final String NO_CAPMAPCHAR="The device CapMapCharacterSet is false.";
 	private static final String NO_CAPSCREENMODE="The device CapScreenMode is false.";

	// 滚动方向
	private static final int DIRECTION_UP = 1;
	private static final int DIRECTION_DOWN = 2;
	private static final int DIRECTION_LEFT = 3;
	private static final int DIRECTION_RIGHT = 4;
	
	// ////////////////////////////////////////////////////////////////////////////
	// 私有函数，给内部使用
	// ////////////////////////////////////////////////////////////////////////////

	
	private JposException errorMsg(String errorInfo) {
		// This builds the exception without throwing it, so callers write throw errorMsg(...).
		// Every exception it makes carries JPOS_E_ILLEGAL.
		return new JposException(JposConst.JPOS_E_ILLEGAL, errorInfo);
	}	
	
	/********************************************************
	 * lcld commands
	 *******************************************************/
	
	
	private int lcLDCommand(byte cmdId, byte cmdValue) {
		// The frame is five bytes: three fixed header bytes, the command id and one value. Only
		// those five bytes of the 10-byte array are sent.
		byte[] cmd = new byte[10];
		cmd[0] = LCLD_C0;
		cmd[1] = LCLD_C1;
		cmd[2] = LCLD_C2;
		cmd[3] = cmdId;
		cmd[4] = cmdValue;
		return sendCommand(cmd, 5);

	}

	/**
	 * This is the same frame without a value byte, so four bytes are sent.
	 */
	private int lcLDCommand(byte cmdId) {
		byte[] cmd = new byte[10];
		cmd[0] = LCLD_C0;
		cmd[1] = LCLD_C1;
		cmd[2] = LCLD_C2;
		cmd[3] = cmdId;
		return sendCommand(cmd, 4);

	}

	private int lcLDCommand(String data) {
		byte[] cmd = new byte[256];

		// The string is encoded in the device's code page (ASCII, 998, as ISO-8859-1, one byte a
		// character), and all its bytes are written.
		byte[] bytes = data.getBytes(Charset.forName(characterSet == LineDisplayConst.DISP_CS_ASCII ? "ISO-8859-1" : "Cp" + characterSet));
		return sendCommand(bytes, bytes.length);
	}

	/**
	 * The port must be open: m_usb is set by openDevicePort during claim and is null again after
	 * closeDevicePort.
	 */
	private int sendCommand(byte[] command, int length) {
		int portType = getPortType();

		return m_usb.writeUSB(command, length);
	}

	/**
	 * The three bytes sent are two fixed bytes followed by the page index from
	 * getInternalPageValue, not the code page number itself.
	 */
	private int sendSetPageCommand(int codePage) {
		byte[] setCommand = new byte[256];

		setCommand[0] = 0x1b;
		setCommand[1] = 0x25;
		setCommand[2] = (byte) codePage;
		return sendCommand(setCommand, 3);

	}
	
	
	/**
	 * This reads the portName property of the registry entry for the logical name.
	 */
	private String getPortName(String logicalDeviceName) {
		JposEntry temp = JposServiceLoader.getManager().getEntryRegistry()
				.getJposEntry(logicalDeviceName);
		return (String) temp.getPropertyValue("portName");
	}

	private String getPortName() {
		return this.m_portName;
	}

	/**
	 * This reads the same portName property again, so USB claims pick up the registry value
	 * current at claim time.
	 */
	private String getUSBPortName(String logicalDeviceName) {
		JposEntry temp = JposServiceLoader.getManager().getEntryRegistry()
				.getJposEntry(logicalDeviceName);
		return (String) temp.getPropertyValue("portName");
	}

	/**
	 * A missing pdtype property means the regular type. A present value is read as an Integer.
	 */
	private int getPdType(String logicalDeviceName) {
		JposEntry e = JposServiceLoader.getManager().getEntryRegistry()
				.getJposEntry(logicalDeviceName);
		Integer temPdtype = (Integer) e.getPropertyValue("pdtype");

		if (temPdtype == null)
			return PD_TYPE_REGULAR;
		else
			return temPdtype.intValue();

	}


	/**
	 * The result is the page's position in the table, which is the value sent to the device. For
	 * example, 998 gives 0, 858 gives 3, and a page not in the list gives -1.
	 */
	private int getInternalPageValue(int code_page) {
		int[] value_table = { 998, 437, 850, 858, 863, 865, 852 };

		for (int i = 0; i < value_table.length; i++) {
			if (value_table[i] == code_page)
				return i;
		}

		return -1;
	}

	/**
	 * Examples: "COM3" and "/dev/ttyS0" give COM, "LPT1" and "/dev/lp0" give LPT, "USB001" and any
	 * name containing lcpd or lcld give USB, and "X1" gives ERROR.
	 */
	private int getPortType(String portName) {

		int type = LCLineDisplayService.ERROR;

		if ((portName == null) || portName.isEmpty()) {
			return LCLineDisplayService.ERROR;
		}
		// 端口名中含有lcpd或lcld的是USB设备
		if ((portName.indexOf("lcpd") >= 0) || (portName.indexOf("lcld") >= 0)) {
			// The substring test comes before the first-letter rules, so a name like "com-lcpd"
			// counts as USB.
			return LCLineDisplayService.PORT_TYPE_USB;
		}

		// Only the first character decides, ignoring case. A leading "/" needs one of the two
		// device prefixes.
		String firstChar = portName.substring(0, 1);
		firstChar = firstChar.toUpperCase();
		if (firstChar.equals("C")) {
			// 如： COM1，COM2，COM3
			type = LCLineDisplayService.PORT_TYPE_COM;
		} else if (firstChar.equals("U")) {
			// 如： USB001，USB002，USB003
			type = LCLineDisplayService.PORT_TYPE_USB;
		} else if (firstChar.equals("L")) {
			// 如：LPT1，LPT2，LPT3
			type = LCLineDisplayService.PORT_TYPE_LPT;
		} else if ((firstChar.equals("/"))&& (portName.startsWith("/dev/lp"))) {
			// 如：/dev/lp0
			type = LCLineDisplayService.PORT_TYPE_LPT;
		} else if ((firstChar.equals("/"))	&& (portName.startsWith("/dev/ttyS"))) {
			// 如：/dev/ttyS0
			type = LCLineDisplayService.PORT_TYPE_COM;
		} else {
			// 不合格的字符串开头，返回ERROR
			type = LCLineDisplayService.ERROR;
		}
		return type;
	}

	private int getPortType() {
		return this.m_portType;
	}

	// ////////////////////////////////////////////////////////////////////////////
	// 操作设备的函数，比如关闭设备，打开设备等等
	// ////////////////////////////////////////////////////////////////////////////
	private int openDevicePort() {
		// Every port type is opened through a new LogicUSB instance, so a retry in claim starts
		// fresh. On failure m_usb is left null, and success returns 1.
		int device = getPortType();
		// 得到端口号，用户应该在management里面设定
		this.m_usb = new LogicUSB();
		String portName = "";
		if (device == LCLineDisplayService.PORT_TYPE_USB) {
			portName = getUSBPortName(this.m_logicalName);
		} else if ((device == LCLineDisplayService.PORT_TYPE_COM)
				|| (device == LCLineDisplayService.PORT_TYPE_LPT)) {
			portName = this.m_portName;
		}

		// openUSB returning 0 is taken as failure.
		if (m_usb.openUSB(portName) == 0) {
			this.m_usb = null;
			return LCLineDisplayService.ERROR;
		}
		
		return 1;
	}

	/**
	 * m_usb is cleared whether or not closeUSB reports success. A second call returns ERROR.
	 */
	private int closeDevicePort() {
		if (this.m_usb == null) {
			return LCLineDisplayService.ERROR;
		}
		if (this.m_usb.closeUSB() == 0) {
			this.m_usb = null;
			return LCLineDisplayService.ERROR;
		}
		this.m_usb = null;
		return 1;
	}
	
	private void deviceCursorGoTo(int row, int col) {
		// The position is sent as one cell index. Row 1, column 5 on the 20-column panel gives 25,
		// and the largest cell on the panel is 39.
		this.lcLDCommand(LCLD_DIGIT_SELECT, (byte) (row * deviceColumns + col));
	}

	// ****************************************************************/

	// ////////////////////////////////////////////////////////////////////////////
	// 和本service有关的属性:
	// ////////////////////////////////////////////////////////////////////////////

	private int capBlink = LineDisplayConst.DISP_CB_BLINKALL;	// 能否闪烁的文字
	private boolean capBitmap = false;		// 是否支持位图
	private boolean capBlinkRate = false;		// 设置闪亮频率的属性
	private boolean capBrightness = true;	// 是否支持亮度的调节
	private int capCharacterSet = LineDisplayConst.DISP_CCS_ASCII;	// 是否支持字符集的调节
	private int capCursorType = 4;			// 光标是否可调
	private boolean capCustomGlyph = false;		// 是否可以定义字符
	private boolean capDescriptors = false;		// 是否支持指示灯
	private boolean capHMarquee = true;			// 是否支持横向移动文字
	private boolean capICharWait = true;			// 是否支持teletype模式
	private boolean capMapCharacterSet = false;	// characterset能否有logical和physical之分
	private int capReadBack = LineDisplayConst.DISP_CRB_NONE;			// 能否读字符
	private int capReverse = LineDisplayConst.DISP_CR_NONE;					// 能否选择逆向显示
	private boolean capScreenMode = false;		// 是否能设置屏幕模式
	private boolean capVMarquee = false;			// 是否能选垂直移动字符		
	private int blinkRate = 0;					// 闪烁频率，ms计
	private int characterSet = LineDisplayConst.DISP_CS_ASCII;				//当前选择的字符集
	private String characterSetList = "998";	//字符集列表
	/**
	 * columns and rows mirror the current window's size. updateProperties sets them, and the
	 * cursor setters check against them.
	 */
	private int columns = 20;					//viewport列
	/**
	 * This is an index into m_windowsList.
	 */
	private int currentWindow = 0;				//当前选择的window
	private int cursorColumn = 0;				//当前选择的viewport中光标所在的列	
	private int cursorRow = 0;					//当前选择的viewport中光标所在的行		
	private int cursorType = 0;
	private boolean cursorUpdate =true;
	private String customGlyphList = ""; 		//自定义符号列表
	private int deviceBrightness = 100;					//设备亮度
	private int deviceColumns = 20;				//实际物理面积内有多少列
	private int deviceDescriptors = 0;			//支持多少个指示灯（用不到）
	private int deviceRows = 2;				//实际物理面积内有多少行
	private int deviceWindows = 10;			//可以显示多少个窗口
	private int glyphHeight = 0;				//每个字符位图的高度，用不到
	private int glyphWidth = 0;				//每个字符位图的宽度，用不到
	private int interCharacterWait = 0;		//字符显示时间间隔，用于teletype模式
	private boolean mapCharacterSet = false;	//是否有logical和physical之分，用不到
	private int marqueeFormat = 0;			//游动显示的模式
	private int marqueeRepeatWait = 0;			//游动显示的重复时间间隔
	private int marqueeType = 0;				// 游动显示字符串的方向
	private int marqueeUnitWait = 0;				//游动一个字符需要的时间
	private int maximumX = 0;					//最大横向精度，用不到
	private int maximumY = 0;					//最大纵向精度，用不到
	private int rows = 2;						//viewport行
	private int screenMode = 0;					//屏幕模式
	private String screenModeList = "2x20";					//屏幕模式列表
	
	private LogicUSB m_usb = null;						
	private String m_portName;
	private int m_portType;
	/**
	 * The position in this list is the window number, and every element is a Window.
	 */
	private LinkedList m_windowsList;
	private String m_logicalName ;
	/**
	 * The regular pdtype allows only ASCII, while any other value allows the set-page command.
	 */
	private int m_pdType = PD_TYPE_REGULAR; // 缺省pdtype为0

	private static final int PORT_TYPE_COM = 0;
	private static final int PORT_TYPE_USB = 1;
	private static final int PORT_TYPE_LPT = 2;
	/**
	 * ERROR serves both as the port type for an unusable name and as the failure result of
	 * openDevicePort and closeDevicePort.
	 */
	private static final int ERROR = -1;
	/**
	 * The marquee thread reads this flag after each wait and at the end of each round. It is
	 * volatile so that a clear made by setMarqueeType is seen there.
	 */
	private volatile boolean m_marqueeFlag = false;
	private Thread m_marqueeThread = null;
	
	/**
	 * This flag is set by directIO and cleared by each full redraw. While it is set, the next
	 * displayText first writes 40 spaces.
	 */
	private boolean m_directIOFlag = false;

	/**
	 * The window's size and cursor are copied into the service fields, and its settings are then
	 * sent through the public setters. A setter that throws ends the sequence quietly, so for
	 * example a saved LEFT marquee while another is already running skips the wait settings that
	 * follow.
	 */
	private void updateProperties(Window tempWindow) {
		this.columns = tempWindow.windowWidth;
		this.rows = tempWindow.windowHeight;
		this.cursorRow = tempWindow.cursorRow;
		this.cursorColumn = tempWindow.cursorColumn;
		this.cursorUpdate = tempWindow.cursorUpdate;
		
		try {
			this.setCursorType(tempWindow.cursorType);
			if(tempWindow.m_blink)			
			{
				this.lcLDCommand(LCLD_BLINK);
			}
			else{
				this.lcLDCommand(LCLD_STOP_BLINK);
				}
			this.setMarqueeFormat(tempWindow.marqueeFormat);
			// A window saved as LEFT or RIGHT starts a new marquee thread here, and one saved as
			// NONE or INIT stops the running one.
			this.setMarqueeType(tempWindow.marqueeType);
			this.setMarqueeUnitWait(tempWindow.marqueeUnitWait);
			this.setMarqueeRepeatWait(tempWindow.marqueeRepeatWait);
			this.setInterCharacterWait(tempWindow.interCharacterWait);		
		} catch (JposException e) {
		}
	}

	// ****************************************************************
	private void dumpWindowToDC(Window tempWindow) 
	{
		String showText = null;
		//将一个窗口画到设备上
		for (int p = tempWindow.viewportRow; p < tempWindow.viewportRow	+ tempWindow.viewportHeight; p++) 
		{
			// Viewport row p is filled from window row p - viewportRow, shifted by the view
			// origin. For a viewport at row 1, device row 1 shows window row 0.
			showText = tempWindow.getShowText(p - tempWindow.viewportRow);
			this.deviceCursorGoTo(p, tempWindow.viewportColumn);
			this.lcLDCommand(showText);
		}
		// The window's cursor row and column are sent as device coordinates as they stand.
		this.deviceCursorGoTo(tempWindow.cursorRow,	tempWindow.cursorColumn);
	}

	// ****************************************************************



	private synchronized void timeWait(int timeoutMiliSeconds) {		
		// wait(0) would block until notified, which never happens here
		if (timeoutMiliSeconds <= 0) {
			return;
		}
		// wait releases the service's monitor and nothing calls notify, so it returns after the
		// timeout or on an interrupt. The interrupt is swallowed, and that is how setMarqueeType
		// cuts a marquee wait short.
		try {
			wait(timeoutMiliSeconds);
		}  catch (InterruptedException ex) {
		} catch (IllegalArgumentException ex) {
		} catch (IllegalMonitorStateException ex) {
		}

	}


	/**
	 * Properties go back to their defaults for the 2x20 panel. The windows list, deviceBrightness
	 * and screenMode are not touched here.
	 */
	private void initAllVariableAfterOpen()	{
		this.capBlink = LineDisplayConst.DISP_CB_BLINKALL;
		this.capBitmap = false;
		this.capBlinkRate = false;
		this.capBrightness = true;
		this.capCharacterSet = LineDisplayConst.DISP_CCS_ASCII;
		this.capCursorType = 4;
		this.capCustomGlyph = false;
		this.capDescriptors = false;
		this.capHMarquee = true;
		this.capICharWait = true;
		this.capMapCharacterSet = false;
		this.capReadBack = LineDisplayConst.DISP_CRB_NONE;
		this.capReverse = LineDisplayConst.DISP_CR_NONE;
		this.capScreenMode = false;
		this.capVMarquee = false;
		this.blinkRate = 0;
		this.characterSet=LineDisplayConst.DISP_CS_ASCII;
        // The list for a non-regular pdtype names the same pages, in the same order, as the table
        // in getInternalPageValue.
        if (this.m_pdType==PD_TYPE_REGULAR){
                this.characterSetList="998";
        }else{
                this.characterSetList="998,437,850,858,863,865,852";
        }

		this.columns = 20;
		this.currentWindow = 0;
		this.cursorColumn = 0;
		this.cursorRow = 0;
		this.cursorType = 0;
		this.cursorUpdate =true;
		this.customGlyphList="";
		this.deviceColumns = 20;
		this.deviceDescriptors = 0;
		this.deviceRows = 2;
		this.deviceWindows = 10;
		this.glyphHeight = 0;
		this.glyphWidth = 0;
		this.interCharacterWait = 0;
		this.mapCharacterSet = false;
		this.marqueeFormat = 0;
		this.marqueeRepeatWait = 0;
		this.marqueeType = 0;
		this.marqueeUnitWait = 0;
		this.maximumX = 0;
		this.maximumY = 0;
		this.rows = 2;
		this.screenModeList = "2x20";
	}	

}
