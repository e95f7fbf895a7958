package com.garmelio.jpos;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: The printer's port driver and command builder. The port is a TCP link through
 * LR3Socket (a dotted address), or a serial or USB port through LogicUSB.
 *
 * The command bytes are those of the ESC/POS command set of thermal receipt printers:
 * ESC @ initialize, ESC a n alignment, ESC E n bold, ESC - n underline, GS B n reverse,
 * GS ! n character size, ESC M n font (B for condensed, sub- and superscript), ESC p m t1 t2
 * drawer kick (t1 in 2 ms units), ESC B n t buzzer (n times, t in 50 ms units). The set has no
 * italic, so SetItalic adds nothing.
 *
 * Status: DLE EOT 1 answers the first status byte (bit 2 drawer pin high, bit 3 offline) and
 * DLE EOT 4 the second, as PrinterProperties.updateDeviceStatus reads it (bit 7 cover closed,
 * bit 5 error, bit 2 paper out, bit 1 paper near end).
 **/
public class SerialPrinter {

	public static final byte[] STATUS_REQUEST = {0x10, 0x04, 0x01, 0x10, 0x04, 0x04};

	/** The EventManagers of the receivers, in the order they were added. */
	public List m_lstEventsManager = new ArrayList();
	private List m_lstReceivers = new ArrayList();

	private String m_port = "";
	private int m_baudRate;
	private int m_flowControl;
	private int m_portType;
	private int m_printerModel;
	private int m_codePage;

	private LR3Socket m_socket;
	private LogicUSB m_usb;

	private boolean m_bStatusChecking = true;
	private boolean m_bRunning;
	private Thread m_thread;
	private byte[] m_lastStatus = new byte[2];

	//------------------------------- Port -------------------------------

	/**
	 * Opens the port, returns 1 or 0 on failure. An address with a dot after its first character
	 * goes over TCP (baudOrTcpPort is the TCP port), the rest through LogicUSB.
	 */
	public synchronized int initializePort(String port, int baudOrTcpPort, int flowControl, int portType) {
		closePort();
		m_port = port;
		m_baudRate = baudOrTcpPort;
		m_flowControl = flowControl;
		m_portType = portType;
		if (port == null)
			return 0;
		if (port.indexOf('.') > 0) {
			m_socket = new LR3Socket();
			if (m_socket.open(port, baudOrTcpPort))
				return 1;
			m_socket.close();
			m_socket = null;
			return 0;
		}
		m_usb = new LogicUSB();
		if (m_usb.openUSB(port) == 0) {
			m_usb = null;
			return 0;
		}
		if (portType != LogicUSB.PORTTYPE_USB) {
			setBaudRate(baudOrTcpPort);
			int[] info = new int[1];
			m_usb.ioControl(flowControl == PrinterCommonProperties.FC_NONE ? LogicUSB.IO_CMD_SETNOFC
					: flowControl == PrinterCommonProperties.FC_DSRDTR ? LogicUSB.IO_CMD_SETDTRDSR
					: LogicUSB.IO_CMD_SETCTSRTS, info, 1);
		}
		return 1;
	}

	public synchronized int closePort() {
		if (m_socket != null) {
			m_socket.close();
			m_socket = null;
		}
		if (m_usb != null) {
			m_usb.closeUSB();
			m_usb = null;
		}
		return 1;
	}

	public String getPort() {
		return m_port;
	}

	public int getBaudrate() {
		return m_baudRate;
	}

	public int getFlowControl() {
		return m_flowControl;
	}

	public int getPortType() {
		return m_portType;
	}

	/** On a serial port also sets the line speed; a TCP link keeps its port. */
	public void setBaudRate(int baudRate) {
		if (m_usb == null)
			return;
		m_baudRate = baudRate;
		m_usb.ioControl(LogicUSB.IO_CMD_SETBAUDRATE, new int[] {baudRate}, 1);
	}

	/** Returns the count written, 0 when the port is not open. */
	public int commandTX(byte[] bytes, int len) {
		if (m_socket != null)
			return m_socket.write(bytes, len);
		if (m_usb != null)
			return m_usb.writeUSB(bytes, len);
		return 0;
	}

	/** Returns the bytes that are there now (up to len), 0 when there are none. */
	public int commandRX(byte[] bytes, int len) {
		try {
			if (m_socket != null && m_socket.m_input != null) {
				int n = Math.min(len, m_socket.m_input.available());
				return n > 0 ? m_socket.read(bytes, n) : 0;
			}
		} catch (Exception e) { // the link monitor may have just dropped the stream
			return 0;
		}
		if (m_usb != null)
			return m_usb.readUSB(bytes, len);
		return 0;
	}

	//------------------------------- Status -------------------------------

	public void enableStatusChecking(boolean bEnable) {
		m_bStatusChecking = bEnable;
	}

	/**
	 * Sends the status request and waits up to a second for the two bytes; returns them as
	 * first byte + 256 * second byte, or -1 when they do not come. With bRequest false the bytes
	 * of the last request are returned.
	 */
	public synchronized int readExtendedStatus(boolean bRequest) {
		if (bRequest) {
			byte[] answer = new byte[2];
			int n = 0;
			while (commandRX(answer, 2) > 0)
				; // drop what is left of an earlier answer
			if (commandTX(STATUS_REQUEST, STATUS_REQUEST.length) != STATUS_REQUEST.length)
				return -1;
			long end = System.currentTimeMillis() + 1000;
			while (n < 2 && System.currentTimeMillis() < end) {
				byte[] one = new byte[2 - n];
				int k = commandRX(one, one.length);
				System.arraycopy(one, 0, answer, n, Math.max(k, 0));
				n += Math.max(k, 0);
				if (k <= 0)
					sleep(5);
			}
			if (n < 2)
				return -1;
			m_lastStatus = answer;
		}
		return (m_lastStatus[0] & 0xFF) | (m_lastStatus[1] & 0xFF) << 8;
	}

	public void addReceiver(PrinterCommonProperties receiver, EventManager eventManager) {
		synchronized (m_lstReceivers) {
			m_lstReceivers.add(receiver);
			m_lstEventsManager.add(eventManager);
		}
	}

	public void removeReceiver(PrinterCommonProperties receiver) {
		synchronized (m_lstReceivers) {
			int i = m_lstReceivers.indexOf(receiver);
			if (i >= 0) {
				m_lstReceivers.remove(i);
				m_lstEventsManager.remove(i);
			}
		}
	}

	/** Starts the status reader: every 200 ms it hands the status bytes to the receivers. */
	public void startThread() {
		if (m_thread != null)
			return;
		m_bRunning = true;
		m_thread = new Thread() {
			public void run() {
				while (m_bRunning) {
					if (m_bStatusChecking && readExtendedStatus(true) >= 0) {
						byte[] status = m_lastStatus.clone();
						synchronized (m_lstReceivers) {
							for (int i = 0; i < m_lstReceivers.size(); i++)
								((PrinterCommonProperties) m_lstReceivers.get(i)).updateDeviceStatus(status,
										(EventManager) m_lstEventsManager.get(i));
						}
					}
					SerialPrinter.sleep(200);
				}
			}
		};
		m_thread.start();
	}

	public void stopThread() {
		m_bRunning = false;
		if (m_thread == null)
			return;
		try {
			m_thread.join(2000);
		} catch (InterruptedException e) {
		}
		m_thread = null;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	//------------------------------- Commands -------------------------------
	// Each builder writes its command into buf and returns its length; with buf null the command
	// is sent to the port and the count sent is returned.

	private int command(char[] buf, char[] cmd) {
		if (buf != null) {
			bufferAppend(buf, 0, cmd, cmd.length);
			return cmd.length;
		}
		byte[] bytes = new byte[cmd.length];
		for (int i = 0; i < cmd.length; i++)
			bytes[i] = (byte) cmd[i];
		return commandTX(bytes, bytes.length);
	}

	/** Copies len chars of src into dest from offset on. */
	public static void bufferAppend(char[] dest, int offset, char[] src, int len) {
		System.arraycopy(src, 0, dest, offset, len);
	}

	public void SetPrinterModel(int nModel) {
		m_printerModel = nModel;
	}

	public void SetPrinterCodePage(int nCodePage) {
		m_codePage = nCodePage;
	}

	public int StartEscBemaCommandSet(char[] buf) {
		return command(buf, new char[] {0x1B, '@'});
	}

	public int OpenDrawer(int pulseOn, char[] buf) {
		int t = Math.min(255, Math.max(1, pulseOn / 2));
		return command(buf, new char[] {0x1B, 'p', 0, (char) t, (char) Math.min(255, t * 2)});
	}

	public int Beep(boolean bOn, int duration, char[] buf) {
		int t = Math.min(9, Math.max(1, duration / 50));
		return command(buf, new char[] {0x1B, 'B', (char) (bOn ? 1 : 0), (char) t});
	}

	public int LeftJustify(char[] buf) {
		return command(buf, new char[] {0x1B, 'a', 0});
	}

	public int SetBold(boolean bOn, char[] buf) {
		return command(buf, new char[] {0x1B, 'E', (char) (bOn ? 1 : 0)});
	}

	/** nSize 1..8 times the normal width and height. */
	public int DoubleFontSize(int nSize, char[] buf) {
		int n = Math.min(7, Math.max(0, nSize - 1));
		return command(buf, new char[] {0x1D, '!', (char) (n << 4 | n)});
	}

	public int PTR_DoubleFontSize(boolean bWide, boolean bHigh, char[] buf) {
		return command(buf, new char[] {0x1D, '!', (char) ((bWide ? 0x10 : 0) | (bHigh ? 0x01 : 0))});
	}

	public int SetItalic(boolean bOn, char[] buf) {
		return 0;
	}

	public int UPOS_ReverseVideo(boolean bOn, char[] buf) {
		return command(buf, new char[] {0x1D, 'B', (char) (bOn ? 1 : 0)});
	}

	public int SubScript(boolean bOn, char[] buf) {
		return command(buf, new char[] {0x1B, 'M', (char) (bOn ? 1 : 0)});
	}

	public int SuperScript(boolean bOn, char[] buf) {
		return command(buf, new char[] {0x1B, 'M', (char) (bOn ? 1 : 0)});
	}

	public int UnderLine(boolean bOn, char[] buf) {
		return command(buf, new char[] {0x1B, '-', (char) (bOn ? 1 : 0)});
	}

	/**
	 * Chooses font and width for nChars characters per line on paper nPaperWidth mm wide: font A
	 * gives 32 (58 mm) or 48 characters, font B a third more, double width half.
	 */
	public int SetLineChars(int nChars, int nPaperWidth, boolean bDoubleHigh, char[] buf) {
		int nNormal = (nPaperWidth == 58) ? 32 : 48;
		int nCondensed = nNormal * 4 / 3;
		boolean bFontB = nChars > nNormal || (nChars > nNormal / 2 && nChars <= nCondensed / 2);
		boolean bWide = nChars <= (bFontB ? nCondensed / 2 : nNormal / 2);
		char[] cmd = {0x1B, 'M', (char) (bFontB ? 1 : 0), 0x1D, '!', (char) ((bWide ? 0x10 : 0) | (bDoubleHigh ? 1 : 0))};
		return command(buf, cmd);
	}
}
