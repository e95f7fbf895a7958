package com.garmelio.jpos;

import java.io.IOException;
import java.io.OutputStream;

import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;

/**
 * Raw byte output to a COM or LPT port (COMn, LPTn, /dev/ttyS*, /dev/lp*) through javax.comm.
 * No line settings are made; the port keeps those it has.
 */
public class LogicSerial {

	String portName = "";

	CommPort port = null;

	OutputStream out = null;

	public void setPortName(String name) {
		portName = name;
	}

	/**
	 * Returns 1 on success, and 0 when javax.comm has no port of that name or cannot open it.
	 */
	public int openPort() {

		try {
			port = CommPortIdentifier.getPortIdentifier(portName).open("LogicSerial", 2000);
			out = port.getOutputStream();
		} catch (Exception e) {
			closePort();
			return 0;
		}
		return 1;
	}

	/**
	 * Returns 1 when the port is closed or was never open.
	 */
	public int closePort() {
		if (port != null) {
			port.close();
		}
		port = null;
		out = null;
		return 1;
	}

	/**
	 * Returns the count written, or 0 when the port is not open or the write fails.
	 */
	public int writeData(byte[] data, int len) {
		if (out == null) {
			return 0;
		}
		try {
			out.write(data, 0, len);
			out.flush();
		} catch (IOException e) {
			return 0;
		}
		return len;
	}

}
