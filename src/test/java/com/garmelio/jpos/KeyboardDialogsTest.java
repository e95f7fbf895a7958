/*
 * Drives the keyboard service's key-map and interactive check-health dialogs, running each
 * blocking service call on its own thread while the test thread works the dialog that call opens.
 * setUp opens, claims and enables the keyboard and adds a data listener that copies each key's POS
 * key data into lastKey. Tests read the last delivered key from that array, and tearDown closes
 * the device after each test.
 */
package com.garmelio.jpos;

import static org.junit.Assert.*;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.garmelio.Devices;
import com.garmelio.KBSetup;

import jpos.JposConst;
import jpos.POSKeyboard;
import jpos.config.JposEntry;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.loader.JposServiceLoader;

/** The POS keyboard service's own dialogs: the key map (directIO 1) and the interactive check health. */
public class KeyboardDialogsTest
{
	POSKeyboard kb = new POSKeyboard();
	/**
	 * A one-element array, so the anonymous listener can write it; it stays 0 until a data event
	 * is handled.
	 */
	int[] lastKey = new int[1];

	@Before
	public void setUp() throws Exception
	{
		Devices.attach("kbhook0");
		// the window writes the keyboard's registry entry (PS/2) at start
		Devices.press(() -> new KBSetup());
		kb.open("com.garmelio.LC-KB");
		kb.claim(1000);
		kb.setDeviceEnabled(true);
		kb.addDataListener(new DataListener() {
			public void dataOccurred(DataEvent e) {
				// An exception from getPOSKeyData is dropped and leaves lastKey unchanged.
				try { lastKey[0] = kb.getPOSKeyData(); } catch (Exception x) { }
			}
		});
	}

	@After
	public void tearDown() throws Exception
	{
		kb.close();
	}

	@Test
	public void directIO1MapsAKeyInTheRegistry() throws Exception
	{
		// directIO 1 only returns after the dialog closes, so it cannot run on the test thread;
		// its exceptions are dropped, so a failure shows up only as a missing dialog or a missing
		// entry.
		Thread directIO = new Thread(() -> { try { kb.directIO(1, new int[1], null); } catch (Exception e) { } });
		directIO.start();
		DialogMapKey map = Devices.window(DialogMapKey.class);
		Devices.press(() -> {
			// Maps key "420030" to code "7c0064"; Set stores the mapping and Close lets directIO
			// return.
			map.cmbKey.setSelectedItem("420030");
			map.txtMapCode.setText("7c0064");
			map.btnSet.doClick();
			map.btnClose.doClick();
		});
		// the service reloads the map and takes keys again once the dialog has closed
		directIO.join(10000);
		JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry("com.garmelio.LC-KB");
		// The code typed as hex text is stored as a Long.
		assertEquals(Long.valueOf(0x7c0064), entry.getPropertyValue("420030"));
		// Data events are enabled only after the join, so the key below goes through the reloaded
		// map.
		kb.setDataEventEnabled(true);
		Devices.append("kbhook0", "00300042");
		Devices.until(() -> lastKey[0] == 0x7c0064);
	}

	@Test
	public void interactiveCheckHealthShowsTheKeys() throws Exception
	{
		// The interactive check only returns once Quit is pressed in the dialog.
		new Thread(() -> { try { kb.checkHealth(JposConst.JPOS_CH_INTERACTIVE); } catch (Exception e) { } }).start();
		DialogCheckHealth health = Devices.window(DialogCheckHealth.class);
		Devices.append("kbhook0", "001E0041");
		Devices.until(() -> health.txtKeys.getText().contains("VK: 0x41  Scan: 0x1e  Down"));
		// Data events are never enabled in this test, and a key shown in the health dialog must
		// not reach the listener.
		assertEquals(0, lastKey[0]);
		SwingUtilities.invokeAndWait(() -> health.btnQuit.doClick());
		// Exceptions while the check is still running count as not yet done.
		Devices.until(() -> { try { return kb.getCheckHealthText().contains("Interactive"); } catch (Exception e) { return false; } });
	}
}
