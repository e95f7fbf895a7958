package com.garmelio;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.garmelio.jpos.LCMSRConst;
import com.garmelio.jpos.LCMSRService;
import com.garmelio.jpos.dlgMsrCheckHealth;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;

/**
 * MSR setup/test window (MSRSetup): swipes through the keyboard-hook stand-in (PS/2 MSR = hook 1,
 * scan-code records) and through the LCUSB stand-in (COM1: frames F5 tracks 0D).
 */
public class MsrTest
{
	/**
	 * Track 1 carries expiry 2512, service code 101 and discretionary 123456789 after the name,
	 * which the first test expects parsed out; both tracks keep their start and end sentinels.
	 */
	static final String TRACK1 = "%B4111111111111111^DOE/JOHN Q.MR^2512101123456789?";
	static final String TRACK2 = ";4111111111111111=25121011234567890?";
	MSRSetup dlg;

	/** Opens the window on the port, then Open, Claim, Enable and DataEvent as a user does. */
	void start(String port) throws Exception
	{
		Devices.attach("kbhook1");
		Devices.attach("COM1");
		Devices.press(() -> {
			dlg = new MSRSetup();
			dlg.cmbPort.setSelectedItem(port);
			dlg.btnOpen.doClick();
			dlg.btnClaim.doClick();
			dlg.chkEnable.doClick();
			dlg.chkEvent.doClick();
		});
		assertEquals("Claimed", dlg.txtStatus.getText());
	}

	@After
	public void tearDown() throws Exception
	{
		// Close errors are ignored, for example when the test has already closed the device.
		try { dlg.msr.close(); } catch (JposException e) { }
	}

	/** The key records of a keyboard-wedge swipe: each track ("" = none) after its header key, then Enter. */
	static void wedge(String... tracks) throws Exception
	{
		for (int t = 0; t < tracks.length; t++)
		{
			// An empty track is skipped, but t still counts it, so the next track keeps its own
			// header: wedge("", t2) sends t2 after TRACK1_HEADER + 1.
			if (tracks[t].equals(""))
				continue;
			key(LCMSRConst.TRACK1_HEADER + t, false);
			// Each char is looked up in ScanAsciiTable, whose rows hold an unshifted and a shifted
			// char, and the row index is sent as the scan code. Shift is added when only the
			// second char matches; a char found in no row sends nothing.
			for (char c : tracks[t].toCharArray())
				for (int i = 0; i < LCMSRConst.ScanAsciiTable.length; i++)
					if (LCMSRConst.ScanAsciiTable[i][0] == c || LCMSRConst.ScanAsciiTable[i][1] == c)
					{
						key(i, LCMSRConst.ScanAsciiTable[i][0] != c);
						break;
					}
			key(LCMSRConst.TRACK_TERMINATOR, false);
		}
		key(LCMSRConst.SCANCODE_ENTER, false);
	}

	static void key(int scanCode, boolean shift) throws Exception
	{
		if (shift)
			Devices.append("kbhook1", String.format("%08X", LCMSRConst.SCANCODE_SHIFT << 16));
		// Each record is 8 hex digits with the scan code shifted into bits 16 and up, and the
		// release also sets the top bit. For example, code 0x10 gives 00100000 and then 80100000.
		// With shift, the shift press and release wrap the key's pair.
		Devices.append("kbhook1", String.format("%08X", scanCode << 16));
		Devices.append("kbhook1", String.format("%08X", 0x80000000L | scanCode << 16));
		if (shift)
			Devices.append("kbhook1", String.format("%08X", 0x80000000L | LCMSRConst.SCANCODE_SHIFT << 16));
	}

	/** A serial frame of the reader on COM1. */
	static void frame(String tracks) throws Exception
	{
		// One write, as the COM stand-in needs (stubs/lcusb/lcusb.c).
		FileOutputStream in = new FileOutputStream(Devices.file("COM1.in"), true);
		in.write(("\u00f5" + tracks + "\r").getBytes("ISO-8859-1"));
		in.close();
	}

	@Test
	public void aPs2SwipeGivesADataEventWithTheTracksAndParsedFields() throws Exception
	{
		start("PS/2");
		// Opening from the window has put this entry in the registry with the service class,
		// category and chosen port.
		JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(MSRSetup.Default_DeviceName);
		assertEquals("com.garmelio.jpos.LCMSRService", entry.getPropertyValue("serviceClass"));
		assertEquals("MSR", entry.getPropertyValue("deviceCategory"));
		assertEquals("PS/2", entry.getPropertyValue("PortName"));
		wedge(TRACK1, TRACK2);
		// Waits for the data event field to show 3; the tracks then appear without their
		// sentinels.
		Devices.until(() -> "3".equals(dlg.txtDataEvent.getText()));
		assertEquals("B4111111111111111^DOE/JOHN Q.MR^2512101123456789", dlg.txtTrack1.getText());
		assertEquals("4111111111111111=25121011234567890", dlg.txtTrack2.getText());
		assertEquals("4111111111111111", dlg.txtAccountNumber.getText());
		assertEquals("2512", dlg.txtExpirationDate.getText());
		assertEquals("101", dlg.txtServiceCode.getText());
		assertEquals("DOE", dlg.txtSurname.getText());
		assertEquals("JOHN", dlg.txtFirstName.getText());
		assertEquals("Q", dlg.txtMiddleInitial.getText());
		assertEquals("MR", dlg.txtTitle.getText());
		assertEquals("123456789", dlg.txtDiscretionary1.getText());
		assertEquals("1234567890", dlg.txtDiscretionary2.getText());
		// Data events are off after delivery, both on the check box and on the device, so later
		// swipes need the box clicked again.
		assertFalse(dlg.chkEvent.isSelected());
		assertFalse(dlg.msr.getDataEventEnabled());
	}

	@Test
	public void aComFrameGivesTheCardAndSentinelsDecodingAndTracksChangeWhatIsReported() throws Exception
	{
		start("COM1");
		frame(TRACK1 + TRACK2);
		Devices.until(() -> "3".equals(dlg.txtDataEvent.getText()));
		assertEquals("DOE", dlg.txtSurname.getText());
		assertEquals("4111111111111111=25121011234567890", dlg.txtTrack2.getText());
		// DecodeData off turns ParseDecodeData off: the tracks come as card codes, no fields
		Devices.press(() -> {
			// Sentinels on, DecodeData off, track 2 only and events on again, all in one Swing
			// action.
			dlg.chkSentinels.doClick();
			dlg.chkDecodeData.doClick();
			dlg.cmbTracks.setSelectedItem("2");
			dlg.chkEvent.doClick();
		});
		assertFalse(dlg.chkParseData.isSelected());
		frame(TRACK1 + TRACK2);
		Devices.until(() -> "2".equals(dlg.txtDataEvent.getText()));
		assertEquals("", dlg.txtTrack1.getText());
		// The encoded track is checked only by its first and last bytes.
		assertTrue(dlg.txtTrack2.getText(), dlg.txtTrack2.getText().startsWith("0b 04 01 01"));
		assertTrue(dlg.txtTrack2.getText().endsWith("09 00 0f"));
		assertEquals("", dlg.txtAccountNumber.getText());
		// ParseDecodeData on turns DecodeData on again; the sentinels stay
		Devices.press(() -> { dlg.chkParseData.doClick(); dlg.txtDataEvent.setText(""); dlg.chkEvent.doClick(); });
		assertTrue(dlg.chkDecodeData.isSelected());
		frame(TRACK1 + TRACK2);
		Devices.until(() -> "2".equals(dlg.txtDataEvent.getText()));
		assertEquals(TRACK2, dlg.txtTrack2.getText());
		assertEquals("4111111111111111", dlg.txtAccountNumber.getText());
	}

	@Test
	public void aCardWithoutItsEndSentinelGivesAnErrorEvent() throws Exception
	{
		start("COM1");
		// Track 1 lacks its ? end sentinel before TRACK2 begins.
		frame("%B4111111111111111^DOE/JOHN^2512101" + TRACK2);
		Devices.until(() -> "111 0".equals(dlg.txtErrorEvent.getText()));
		// the rejected card gives no data event: the next card's is the first one
		frame(TRACK1 + TRACK2);
		Devices.until(() -> "3".equals(dlg.txtDataEvent.getText()));
	}

	@Test
	public void clearInputEmptiesTheQueue() throws Exception
	{
		start("PS/2");
		// With events off, the swipe stays queued, and DataCount reaching 1 shows that it arrived.
		Devices.press(() -> dlg.chkEvent.doClick());
		wedge(TRACK1, TRACK2);
		Devices.until(() -> { try { return dlg.msr.getDataCount() == 1; } catch (JposException e) { return false; } });
		// Clearing input empties the queue before events are switched back on.
		Devices.press(() -> { dlg.btnClearInput.doClick(); dlg.chkEvent.doClick(); });
		assertEquals(0, dlg.msr.getDataCount());
		// Only track 2 of a different card is sent, so its account number shows that the cleared
		// card was not delivered.
		wedge("", ";5500000000000004=27011010000?");
		Devices.until(() -> "2".equals(dlg.txtDataEvent.getText()));
		assertEquals("5500000000000004", dlg.txtAccountNumber.getText());
	}

	@Test
	public void clearInputFromADataEventLosesNoLaterCard() throws Exception
	{
		start("COM1");
		// The listener empties the queue from inside the data event itself.
		dlg.msr.addDataListener(e -> { try { dlg.msr.clearInput(); } catch (JposException x) { } });
		frame(TRACK1 + TRACK2);
		Devices.until(() -> "3".equals(dlg.txtDataEvent.getText()) && !dlg.chkEvent.isSelected());
		Devices.press(() -> { dlg.txtDataEvent.setText(""); dlg.chkEvent.doClick(); });
		frame(TRACK2);
		Devices.until(() -> "2".equals(dlg.txtDataEvent.getText()));
	}

	@Test
	public void autoDisableDisablesAfterOneCard() throws Exception
	{
		start("PS/2");
		// With AutoDisable on, DeviceEnabled goes false after one card, and the window's box
		// follows.
		Devices.press(() -> dlg.chkAutoDisable.doClick());
		wedge(TRACK1, TRACK2);
		Devices.until(() -> { try { return !dlg.msr.getDeviceEnabled(); } catch (JposException e) { return false; } });
		assertFalse(dlg.chkEnable.isSelected());
		assertEquals("DOE", dlg.txtSurname.getText());
	}

	@Test
	public void interactiveCheckHealthShowsTheSwipes() throws Exception
	{
		start("PS/2");
		// Clicked with invokeLater rather than Devices.press, so the test can carry on while the
		// health dialog is open.
		SwingUtilities.invokeLater(() -> dlg.btnCheckHealth.doClick());
		dlgMsrCheckHealth health = Devices.window(dlgMsrCheckHealth.class);
		wedge(TRACK1, TRACK2);
		Devices.until(() -> texts(health).contains("4111111111111111=25121011234567890"));
		// The swipe taken by the check gives no data event in the main window.
		assertEquals("", dlg.txtDataEvent.getText());
		SwingUtilities.invokeAndWait(() -> health.dispose());
		Devices.until(() -> "Interactive HCheck: Complete".equals(dlg.txtStatus.getText()));
	}

	static String texts(Container c)
	{
		String s = "";
		for (Component k : c.getComponents())
			s += k instanceof JTextArea ? ((JTextArea) k).getText() + "\n" : k instanceof Container ? texts((Container) k) : "";
		return s;
	}

	@Test
	public void aComPortWithoutItsReaderCannotBeClaimed() throws Exception
	{
		start("COM1");
		// COM2 is detached so that no reader answers on it.
		Devices.detach("COM2");
		Devices.press(() -> { dlg.btnClose.doClick(); dlg.cmbPort.setSelectedItem("COM2"); dlg.btnOpen.doClick(); });
		String message = Devices.dialogOf(() -> dlg.btnClaim.doClick(), 10000);
		// 112 is JPOS_E_TIMEOUT.
		assertTrue(message, message.contains("ErrCode: 112"));
	}

	@Test
	public void theSameServiceReadsCardsAgainAfterCloseAndOpen() throws Exception
	{
		start("COM1");
		Devices.press(() -> dlg.btnClose.doClick());
		AtomicInteger events = new AtomicInteger();
		// The proxy answers every EventCallbacks method with null and counts only fireDataEvent
		// calls.
		EventCallbacks callbacks = (EventCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { EventCallbacks.class }, (p, m, a) -> { if (m.getName().equals("fireDataEvent")) events.incrementAndGet(); return null; });
		LCMSRService service = new LCMSRService();
		for (int n = 1; n <= 2; n++)
		{
			service.open(MSRSetup.Default_DeviceName, callbacks);
			service.claim(1000);
			service.setDeviceEnabled(true);
			service.setDataEventEnabled(true);
			frame(TRACK1 + TRACK2);
			// A copy of n, since a lambda can only capture an effectively final local.
			int count = n;
			// The total must reach n, so the second open of the same instance must deliver one
			// more event.
			Devices.until(() -> events.get() == count);
			service.close();
		}
	}
}
