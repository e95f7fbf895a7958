package com.garmelio.jpos;

/**
 * Wrapper of the native keyboard-hook library LCKBPS2, which hands the services the key records
 * of a PS/2 or USB keyboard, MSR or keylock. Hook ids: 0 PS/2 keyboard, 1 PS/2 MSR, 2 PS/2 keylock,
 * 3 USB keyboard, 4 USB MSR, 5 USB keylock. lcinitialDLL sets up this object for one hook id;
 * lchookFunction then works on that hook: 1 claim (0 = busy), 2 release, 3 enable, 4 disable,
 * 5 report the current keylock position again, 6/7/8 USB MSR/keylock/keyboard present (1 = yes).
 */
public class LCKBPS2 {

	static {
		// Loads the native LCKBPS2 library once, when the class is initialized.
		System.loadLibrary("LCKBPS2");
	}

	private LCKBKeyEvent listener = null;

	// functions implemented by the native lib
	public native int lcinitialDLL(int hookId);

	public native int lcinstallKbHook(int hookId);

	public native int lcfreeKbHook(int hookId);

	public native int lchookFunction(int func, int[] buf, int flag);

	/** Fills records with the key records that wait on the hook; returns their count. */
	private native int readNativeKbHook(int hookId, long[] records);

	public void addEventListener(LCKBKeyEvent keyEvent) {
		listener = keyEvent;
	}

	/**
	 * Hands each waiting key record of the hook to the listener, on the calling thread, and
	 * returns their count.
	 */
	public int lcreadKbHook(int hookId) {
		long[] records = new long[64];
		int n = readNativeKbHook(hookId, records);
		for (int i = 0; i < n && listener != null; i++)
			listener.OnReceiveKeyData(records[i]);
		return n;
	}
}
