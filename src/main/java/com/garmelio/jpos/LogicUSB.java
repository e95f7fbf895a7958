/*
 * Wraps a native USB port library behind one object that tracks whether this instance has opened
 * the port. The library is loaded once, when the class is initialized. openUSB and closeUSB change
 * the opened flag only when the native call succeeds. readUSB and writeUSB return 0 without
 * calling native code while the port is closed. ioControl passes commands straight through.
 */
package com.garmelio.jpos;

public class LogicUSB {
	/**
	 * Command codes passed as cmd to ioControl.
	 */
	public static int IO_CMD_ISOPEN = 0;
	public static int IO_CMD_SETBAUDRATE = 1;
	public static int IO_CMD_SETCTSRTS = 2;
	public static int IO_CMD_SETNOFC = 3;
	public static int IO_CMD_GETVIRTUALDRV = 4;
	public static int IO_CMD_GETCDC = 5;
	public static int IO_CMD_GETALLSERIAL = 6;
	public static int IO_CMD_GETALLPARALLEL = 7;
	public static int IO_CMD_LOADVIRTUAL = 8;
	public static int IO_CMD_SAVEVIRTUAL = 9;
	public static int IO_CMD_GETPRNMODEL = 10;
	public static int IO_CMD_GETVIRTUALPARALLELNAME = 11;
	public static int IO_CMD_GETVIRTUALIP = 12;
	public static int IO_CMD_GETVIRTUALIPPORT = 13;
	public static int IO_CMD_GETPORTTYPE = 14;
	public static int	IO_CMD_SETPRNMODEL	 = 15;
	public static int IO_CMD_SETPPORTTYPE = 16;
	public static int IO_CMD_SETIP = 17;
	public static int IO_CMD_SETIPPORT = 18;
	public static int IO_CMD_SETVIRTUALPARALLEL = 19; 
	public static int IO_CMD_SETDTRDSR = 20;
	

	public static final int PORTTYPE_SERIAL = 0;
	public static final int PORTTYPE_PARALLEL = 1;
	public static final int PORTTYPE_USB = 2;
	public static final int PORTTYPE_ETHERNET = 3;

	public static  int PRN_ATENAS = 0;
	public static  int PRN_PIREUS = 1;
	
	/**
	 * Set only after a native open returns nonzero, and cleared only when a native close returns
	 * exactly 1.
	 */
	boolean bOpened = false;

	static {
		// If the library cannot be found, loadLibrary throws UnsatisfiedLinkError and class
		// initialization fails.
		System.loadLibrary("LCUSB");
	}

	// functions implemented by the native lib
	private native int openNativeUSBPort(String fileName);

	private native int closeNativeUSBPort();

	private native int readNativeUSBPort(byte inBuff[], int len);

	private native int writeNativeUSBPort(byte data[], int len);

	private native int ioControlNative(int cmd, int[] info, int size);

	// Called by the garbage collector on an object when garbage collection
	// determines that there are no more references to the object.
	public void finalize() throws Throwable {
		// closeUSB returns at once when the port is not open, so finalizing a never-opened object
		// makes no native call.
		closeUSB(); // close the port
		super.finalize();
	}

	public int openUSB(String fileName) {
	
		
		// if already opened return.
		if(bOpened == true){
			// Returns 1 without reopening, so a second call with another fileName keeps the first
			// port.
			return 1;
		}

		int nResult = openNativeUSBPort(fileName);
		// A native result of 0 means failure; any other value counts as opened.
		if (nResult == 0) {
			return 0;
		}
		bOpened = true;
		return 1;
	}

	public int closeUSB() {
		int nResult;

		// if not opened return.
		if(bOpened == false){
			return 1;
		}
		
		nResult = closeNativeUSBPort();
		// Any value other than 1 leaves the flag set, so a later closeUSB tries the native close
		// again.
		if (nResult == 1) {
			bOpened = false;
			return 1;
		} else
			return 0;

	}

	public int readUSB(byte[] buffer, int maxLen) {
		if(bOpened == false){
			// The buffer is left untouched when the port is closed.
			return 0;
		}
		return readNativeUSBPort(buffer, maxLen);

	}

	public int writeUSB(byte[] data, int dataLen) {
		if(bOpened == false){
			return 0;
		}
		
		return writeNativeUSBPort(data, dataLen);

	}

	
	public void debugmsg(String smsg) {
	}
	
	public int ioControl(int cmd,int [] info,int nSize)
	{
		// Unlike read and write, bOpened is not checked here.
		return ioControlNative( cmd,info, nSize);
	}
	
}
