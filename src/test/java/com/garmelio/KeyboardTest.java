/*
 * Tests the KBSetup dialog and LCKeyboardService by appending key records to the kbhook0 file and
 * polling the dialog's fields until the resulting data event shows. Each record is eight hex
 * digits: a flag byte (0x80 marks a release, 0x01 an extended key), the scan code byte and a
 * 16-bit virtual key, and the reported key data puts the virtual key above the flag and scan code,
 * so 014D0027 gives 27014d. setUp opens, claims, enables and arms data events once, and tests
 * rearm data events after a key because they turn off after one delivery.
 */
package com.garmelio;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jpos.JposException;
import jpos.POSKeyboard;
import jpos.config.JposEntry;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;

import com.garmelio.jpos.LCKeyboardService;

/** POS keyboard setup/test window (KBSetup) over the keyboard-hook stand-in (PS/2 keyboard = hook 0). */
public class KeyboardTest
{
	KBSetup dlg;

	@Before
	public void setUp() throws Exception
	{
		Devices.attach("kbhook0");
		Devices.attach("kbhook3");
		// Opening with PS/2 selected reads hook 0; the claim the tests rely on comes with this
		// open, as getClaimed shows.
		Devices.press(() -> {
			dlg = new KBSetup();
			dlg.cmbPort.setSelectedItem("PS/2");
			dlg.btnOpen.doClick();
			dlg.chkDeviceEnabled.doClick();
			dlg.chkDataEvent.doClick();
		});
		assertEquals("Opened", dlg.txtStatus.getText());
	}

	@After
	public void tearDown() throws Exception
	{
		try { dlg.kb.close(); } catch (JposException e) { }
	}

	@Test
	public void aKeyDownGivesADataEventWithItsKeyDataAndType() throws Exception
	{
		JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(KBSetup.Default_DeviceName);
		assertEquals("com.garmelio.jpos.LCKeyboardService", entry.getPropertyValue("serviceClass"));
		assertEquals("POSKeyboard", entry.getPropertyValue("deviceCategory"));
		assertTrue(dlg.kb.getClaimed());
		// A pressed: vk 0x41, scan code 0x1E
		Devices.append("kbhook0", "001E0041");
		// The checkbox clears because data events turn off once one event is delivered; 001E0041
		// gives 41, 00, 1e.
		Devices.until(() -> "41001e".equals(dlg.txtKeyData.getText()) && !dlg.chkDataEvent.isSelected());
		assertEquals("Down", dlg.txtEventType.getText());
		assertFalse(dlg.kb.getDataEventEnabled());
		// an extended key (right arrow) carries flag 1
		Devices.press(() -> dlg.chkDataEvent.doClick());
		Devices.append("kbhook0", "014D0027");
		Devices.until(() -> "27014d".equals(dlg.txtKeyData.getText()));
	}

	@Test
	public void keyUpsArriveOnlyWithEventTypeDownUp() throws Exception
	{
		// A release while the event type is Down gives no event, so the next key's data is the
		// first to show.
		Devices.append("kbhook0", "801E0041");
		Devices.append("kbhook0", "00300042");
		Devices.until(() -> "420030".equals(dlg.txtKeyData.getText()) && !dlg.chkDataEvent.isSelected());
		// Down-Up makes the release of that same key arrive as an Up event carrying its key data.
		Devices.press(() -> { dlg.cmbEventType.setSelectedItem("Down-Up"); dlg.chkDataEvent.doClick(); });
		Devices.append("kbhook0", "80300042");
		Devices.until(() -> "Up".equals(dlg.txtEventType.getText()));
		assertEquals("420030", dlg.txtKeyData.getText());
	}

	@Test
	public void autoKeepsDataEventsComing() throws Exception
	{
		// With Auto, data events stay enabled, so the second key shows without rearming.
		Devices.press(() -> dlg.chkAuto.doClick());
		Devices.append("kbhook0", "001E0041");
		Devices.until(() -> "41001e".equals(dlg.txtKeyData.getText()));
		Devices.append("kbhook0", "00300042");
		Devices.until(() -> "420030".equals(dlg.txtKeyData.getText()));
		assertTrue(dlg.kb.getDataEventEnabled());
	}

	@Test
	public void autoDisableDisablesAfterOneKey() throws Exception
	{
		Devices.press(() -> dlg.chkAutoDisable.doClick());
		Devices.append("kbhook0", "001E0041");
		Devices.until(() -> "41001e".equals(dlg.txtKeyData.getText()));
		// getDeviceEnabled can throw; that counts as not yet disabled and the wait goes on.
		Devices.until(() -> { try { return !dlg.kb.getDeviceEnabled(); } catch (JposException e) { return false; } });
		assertFalse(dlg.chkDeviceEnabled.isSelected());
	}

	@Test
	public void setMapThenGetMapAndAKeyGivesTheMappedCode() throws Exception
	{
		Devices.press(() -> {
			dlg.txtKeyCode.setText("41001e");
			dlg.txtMapCode.setText("7b0058");
			dlg.btnSetMap.doClick();
			dlg.txtMapCode.setText("");
			dlg.btnGetMap.doClick();
		});
		assertEquals("7b0058", dlg.txtMapCode.getText());
		JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(KBSetup.Default_DeviceName);
		// The map is saved in the registry entry under the key data as lower-case hex, with the
		// mapped code as a Long.
		assertEquals(Long.valueOf(0x7b0058), entry.getPropertyValue("41001e"));
		Devices.append("kbhook0", "001E0041");
		Devices.until(() -> "7b0058".equals(dlg.txtKeyData.getText()) && !dlg.chkDataEvent.isSelected());
		// 0 removes the mapping
		Devices.press(() -> { dlg.txtMapCode.setText("0"); dlg.btnSetMap.doClick(); dlg.chkDataEvent.doClick(); });
		// Mapping to 0 deletes the property rather than storing zero.
		assertNull(entry.getPropertyValue("41001e"));
		Devices.append("kbhook0", "001E0041");
		Devices.until(() -> "41001e".equals(dlg.txtKeyData.getText()));
	}

	@Test
	public void enableNeedsAClaimTheClaimIsExclusiveAndUnknownDirectIOIsRefused() throws Exception
	{
		POSKeyboard other = new POSKeyboard();
		other.open(KBSetup.Default_DeviceName);
		// A claim(0) while the dialog holds the claim fails at once with 112, the JavaPOS timeout
		// code.
		try { other.claim(0); fail(); }
		catch (JposException e) { assertEquals(112, e.getErrorCode()); }
		other.close();
		try { dlg.kb.directIO(9, new int[1], null); fail(); }
		catch (JposException e) { assertEquals(106, e.getErrorCode()); }
		Devices.press(() -> dlg.btnRelease.doClick());
		// Enabling after Release fails with 103, the JavaPOS not-claimed code.
		String message = Devices.dialogOf(() -> dlg.chkDeviceEnabled.doClick(), 5000);
		assertTrue(message, message.contains("ErrCode: 103"));
	}

	@Test
	public void anAbsentUsbKeyboardFailsTheOpen() throws Exception
	{
		Devices.press(() -> { dlg.btnClose.doClick(); dlg.cmbPort.setSelectedItem("USB"); });
		// Removing hook 3, the file the USB choice reads, makes the open fail with 111.
		Devices.detach("kbhook3");
		String message = Devices.dialogOf(() -> dlg.btnOpen.doClick(), 5000);
		assertTrue(message, message.contains("ErrCode: 111"));
	}

	@Test
	public void clearInputFromADataEventLosesNoLaterKey() throws Exception
	{
		// clearInput runs inside the listener, on the event delivery path; the later key must
		// still arrive.
		dlg.kb.addDataListener(e -> { try { dlg.kb.clearInput(); } catch (JposException x) { } });
		Devices.append("kbhook0", "001E0041");
		Devices.until(() -> "41001e".equals(dlg.txtKeyData.getText()) && !dlg.chkDataEvent.isSelected());
		Devices.press(() -> dlg.chkDataEvent.doClick());
		Devices.append("kbhook0", "00300042");
		Devices.until(() -> "420030".equals(dlg.txtKeyData.getText()));
	}

	@Test
	public void closeFromADataEventEndsTheEventThreadCleanly() throws Exception
	{
		AtomicReference<Thread> eventThread = new AtomicReference<>();
		AtomicReference<Throwable> thrown = new AtomicReference<>();
		dlg.kb.addDataListener(e -> {
			eventThread.set(Thread.currentThread());
			// The handler records anything thrown after the listener returns, when the close from
			// inside the event thread ends that thread.
			Thread.currentThread().setUncaughtExceptionHandler((t, x) -> thrown.set(x));
			try { dlg.kb.close(); } catch (JposException x) { }
		});
		Devices.append("kbhook0", "001E0041");
		Devices.until(() -> eventThread.get() != null);
		eventThread.get().join(5000);
		// The event thread must end within five seconds of the close and have thrown nothing.
		assertFalse(eventThread.get().isAlive());
		assertNull(thrown.get());
	}

	@Test
	public void theSameServiceOpensAgainAfterClose() throws Exception
	{
		Devices.press(() -> dlg.btnClose.doClick());
		AtomicInteger events = new AtomicInteger();
		// A proxy counts fireDataEvent calls and answers every other callback with null.
		EventCallbacks callbacks = (EventCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { EventCallbacks.class }, (p, m, a) -> { if (m.getName().equals("fireDataEvent")) events.incrementAndGet(); return null; });
		// One service instance opens twice, so close must leave it fit for the next open and
		// claim.
		LCKeyboardService service = new LCKeyboardService();
		for (int n = 1; n <= 2; n++)
		{
			service.open(KBSetup.Default_DeviceName, callbacks);
			service.claim(0);
			service.setDeviceEnabled(true);
			service.setDataEventEnabled(true);
			Devices.append("kbhook0", "001E0041");
			int count = n;
			// The running count reaches n only if the reopened service delivers its key as well.
			Devices.until(() -> events.get() == count);
			service.close();
		}
	}
}
