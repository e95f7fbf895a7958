/*
 * Tests the KLSetup dialog and LCKeylockService by appending records to the kbhook2 file and
 * reading the position the service reports. Only a release record, with the top bit set, turns the
 * key; as the assertions show, 6A, 6B, 63 and 64 in the second byte give positions 1 to 4 unless
 * the registry map, keyed by position number, says otherwise. setUp saves the PS/2 port with
 * Setup, and openAndEnable opens and enables, then expects four positions.
 */
package com.garmelio;

import static org.junit.Assert.*;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.garmelio.jpos.DlgMapKeylock;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceLoader;

/** Keylock setup/test window (KLSetup) over the keyboard-hook stand-in (PS/2 keylock = hook 2). */
public class KeylockTest
{
	KLSetup dlg;

	@Before
	public void setUp() throws Exception
	{
		// Hook 5 is the file the USB test removes to make the open fail.
		Devices.attach("kbhook2");
		Devices.attach("kbhook5");
		Devices.press(() -> {
			dlg = new KLSetup();
			dlg.cmbPort.setSelectedItem("PS/2");
			dlg.btnSetup.doClick();
		});
	}

	@After
	public void tearDown() throws Exception
	{
		try { dlg.kl.close(); } catch (JposException e) { }
	}

	void openAndEnable() throws Exception
	{
		Devices.press(() -> { dlg.btnOpen.doClick(); dlg.chkEnable.doClick(); });
		assertEquals("Opened", dlg.txtStatus.getText());
		assertEquals("4", dlg.txtPositionCount.getText());
	}

	@Test
	public void aReleasedKeylockKeyGivesAStatusUpdateAndTheKeyPosition() throws Exception
	{
		JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(KLSetup.Default_DeviceName);
		assertEquals("com.garmelio.jpos.LCKeylockService", entry.getPropertyValue("serviceClass"));
		assertEquals("PS/2", entry.getPropertyValue("PortName"));
		openAndEnable();
		// the key going down is no position; its release (bit 31) is
		Devices.append("kbhook2", "006A0000");
		Devices.append("kbhook2", "806A0000");
		Devices.until(() -> "1".equals(dlg.txtEventStatus.getText()));
		// Clearing the field first proves GetPosition wrote the 1.
		Devices.press(() -> { dlg.txtKeyPosition.setText(""); dlg.btnGetPosition.doClick(); });
		assertEquals("1", dlg.txtKeyPosition.getText());
		Devices.append("kbhook2", "80640000");
		Devices.until(() -> "4".equals(dlg.txtEventStatus.getText()));
	}

	@Test
	public void enablingReportsTheLastPositionAndFreezeHoldsEvents() throws Exception
	{
		// Written before the open, this release still comes out as event 3 once the device is
		// enabled.
		Devices.append("kbhook2", "80630000");
		openAndEnable();
		Devices.until(() -> "3".equals(dlg.txtEventStatus.getText()));
		Devices.press(() -> dlg.chkFreezeEvent.doClick());
		Devices.append("kbhook2", "806B0000");
		// Gives the service time to read the record before the position is checked.
		Thread.sleep(300);
		Devices.press(() -> { dlg.txtKeyPosition.setText(""); dlg.btnGetPosition.doClick(); });
		// While events are frozen the reported position stays at 3; the held 6B turn arrives as 2
		// after unfreezing.
		assertEquals("3", dlg.txtKeyPosition.getText());
		Devices.press(() -> dlg.chkFreezeEvent.doClick());
		Devices.until(() -> "2".equals(dlg.txtEventStatus.getText()));
	}

	@Test
	public void waitForKeylockChangeReturnsOnTheTurnOrTimesOut() throws Exception
	{
		openAndEnable();
		// The x marks the result field, so an empty field afterwards shows the wait succeeded.
		Devices.press(() -> { dlg.txtWaitPosition.setText("3"); dlg.txtTimeout.setText("20000"); dlg.txtResult.setText("x"); });
		// The turn to 3 comes from another thread 300 ms later, while press blocks on the wait.
		new Thread(() -> {
			try { Thread.sleep(300); Devices.append("kbhook2", "80630000"); } catch (Exception e) { }
		}).start();
		Devices.press(() -> dlg.btnWaitChange.doClick());
		assertEquals("", dlg.txtResult.getText());
		assertEquals("3", dlg.txtKeyPosition.getText());
		Devices.press(() -> { dlg.txtWaitPosition.setText("4"); dlg.txtTimeout.setText("200"); });
		String message = Devices.dialogOf(() -> dlg.btnWaitChange.doClick(), 10000);
		// Position 4 never comes, so the 200 ms wait ends with 112, the JavaPOS timeout code.
		assertTrue(message, message.contains("ErrCode: 112"));
	}

	@Test
	public void setMapThenGetMapAndTheMapAppliesToTheKeys() throws Exception
	{
		openAndEnable();
		// Index 1 of cmbKL writes the registry property "2", so the combo index is one below the
		// position number.
		Devices.press(() -> { dlg.cmbKL.setSelectedIndex(1); dlg.txtMap.setText("6"); dlg.btnSetMap.doClick(); });
		Devices.press(() -> { dlg.txtMap.setText(""); dlg.btnGetMap.doClick(); });
		assertEquals("6", dlg.txtMap.getText());
		JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(KLSetup.Default_DeviceName);
		assertEquals(Integer.valueOf(6), entry.getPropertyValue("2"));
		// The position-2 record now reports the mapped 6.
		Devices.append("kbhook2", "806B0000");
		Devices.until(() -> "6".equals(dlg.txtEventStatus.getText()));
		// positions past the four of the map are refused like other bad numbers
		try { dlg.kl.directIO(2, new int[] { 3 }, Integer.valueOf(5)); fail(); }
		catch (JposException e) { assertEquals(106, e.getErrorCode()); }
		try { dlg.kl.directIO(3, new int[1], Integer.valueOf(7)); fail(); }
		catch (JposException e) { assertEquals(106, e.getErrorCode()); }
	}

	@Test
	public void mapKeylockDialogSavesTheMapAndTheServiceReloadsIt() throws Exception
	{
		openAndEnable();
		// Clicked without waiting, so the test can go on to find and drive the map dialog while it
		// is up.
		SwingUtilities.invokeLater(() -> dlg.btnMap.doClick());
		DlgMapKeylock map = Devices.window(DlgMapKeylock.class);
		Devices.press(() -> {
			// The combos are taken in content-pane order, so index 3 is the fourth position.
			java.util.List<JComboBox> combos = new java.util.ArrayList<JComboBox>();
			JButton ok = null;
			for (java.awt.Component c : map.getContentPane().getComponents())
				if (c instanceof JComboBox)
					combos.add((JComboBox) c);
				else if (c instanceof JButton && "OK".equals(((JButton) c).getText()))
					ok = (JButton) c;
			// the fourth position reports 7
			combos.get(3).setSelectedItem("7");
			ok.doClick();
		});
		// Waits for OK to close the dialog before reading the saved map.
		Devices.until(() -> !map.isShowing());
		JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(KLSetup.Default_DeviceName);
		assertEquals(Integer.valueOf(7), entry.getPropertyValue("4"));
		assertEquals(Integer.valueOf(1), entry.getPropertyValue("1"));
		Devices.append("kbhook2", "80640000");
		// The service now reports 7 for position 4, so it took up the saved map.
		Devices.until(() -> "7".equals(dlg.txtEventStatus.getText()));
	}

	@Test
	public void claimIsRefusedAndKeyPositionNeedsEnable() throws Exception
	{
		Devices.press(() -> dlg.btnOpen.doClick());
		String message = Devices.dialogOf(() -> dlg.btnClaim.doClick(), 5000);
		// 102 is the JavaPOS claimed code; GetPosition before enable then fails with 106.
		assertTrue(message, message.contains("ErrCode: 102"));
		message = Devices.dialogOf(() -> dlg.btnGetPosition.doClick(), 5000);
		assertTrue(message, message.contains("ErrCode: 106"));
	}

	@Test
	public void anAbsentUsbKeylockFailsTheOpen() throws Exception
	{
		Devices.detach("kbhook5");
		Devices.press(() -> dlg.cmbPort.setSelectedItem("USB"));
		// Selecting the port saves PortName at once, without Setup.
		assertEquals("USB", JposServiceLoader.getManager().getEntryRegistry()
			.getJposEntry(KLSetup.Default_DeviceName).getPropertyValue("PortName"));
		String message = Devices.dialogOf(() -> dlg.btnOpen.doClick(), 5000);
		assertTrue(message, message.contains("ErrCode: 111"));
	}
}
