/*
 * Drives the lccdsetup window on the event thread: setUp attaches COM1 as an empty port file and
 * opens the window, and each test clicks controls through Devices.press, then checks the hex of
 * the bytes COM1 received, the text fields, the saved com.garmelio.LCCD registry entry or a dialog
 * message. A test that expects a dialog must use Devices.dialogOf, because press fails on any
 * dialog.
 */
package com.garmelio;

import static org.junit.Assert.*;

import java.io.File;


import jpos.loader.JposServiceLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Part 002's cash drawer setup/test window (lccdsetup) over the javax.comm stand-in. */
public class CashDrawerTest
{
	lccdsetup frame;

	@Before
	public void setUp() throws Exception
	{
		Devices.attach("COM1");
		// Launched through press, so a dialog at startup fails the test instead of hanging it.
		Devices.press(() -> lccdsetup.main(null));
		frame = Devices.window(lccdsetup.class);
	}

	@After
	public void tearDown() throws Exception
	{
		// A 300 ms dialogOf rather than press, so a dialog shown while closing is dismissed and
		// its message returned instead of failing the teardown.
		Devices.dialogOf(() -> { frame.btnClose.doClick(); frame.dispose(); }, 300);
	}

	/** Setup on COM1 with that printer and drawer, then Open, Claim, Device Enable. */
	void setupAndEnable(int drawer, int printer) throws Exception
	{
		Devices.press(() -> {
			// The selections must come before btnSetup, which saves them; Open, Claim and the
			// enable checkbox then follow in that order in one event-thread run.
			frame.cmbPort.setSelectedIndex(0);
			frame.cmbPrinter.setSelectedIndex(printer);
			frame.cmbDrawer.setSelectedIndex(drawer);
			frame.btnSetup.doClick();
			frame.btnOpen.doClick();
			frame.btnClaim.doClick();
			frame.chkEnable.doClick();
		});
	}

	@Test
	public void cr3000OnEpsonKicksWithEscP() throws Exception
	{
		setupAndEnable(0, 0);
		Devices.press(() -> frame.btnOpenDrawer.doClick());
		// The port file was emptied by attach, so the whole file is exactly the one ESC p kick.
		assertEquals("1B 70 30 32 64", Devices.hex("COM1"));
		assertEquals("Open Drawer Succeed", frame.txtStatus.getText());
		String[] health = { "Internal HCheck: Successful", "External HCheck: Not Responding", "Interactive HCheck: Complete" };
		for (int level = 0; level < 3; level++)
		{
			int l = level;
			Devices.press(() -> { frame.cmbLevel.setSelectedIndex(l); frame.btnCheck.doClick(); });
			assertEquals(health[level], frame.txtResult.getText());
		}
		Devices.press(() -> { frame.btnRelese.doClick(); frame.btnClose.doClick(); });
		assertEquals("Closed", frame.txtStatus.getText());
	}

	@Test
	public void cr3001AndCr3000OnANormalPrinterKickWith07() throws Exception
	{
		// Each pair is {drawer index, printer index}; the second pass sets up again on the same
		// window after the first pass closed it.
		for (int[] choice : new int[][] { { 1, 0 }, { 0, 1 } })
		{
			setupAndEnable(choice[0], choice[1]);
			// Cleared so only this pass's kick is compared, not the bytes left from the previous
			// pass.
			Devices.clear("COM1");
			Devices.press(() -> { frame.btnOpenDrawer.doClick(); frame.chkEnable.doClick(); frame.btnClose.doClick(); });
			assertEquals("07", Devices.hex("COM1"));
		}
	}

	@Test
	public void openDrawerBeforeEnableIsRefused() throws Exception
	{
		Devices.press(() -> { frame.cmbPort.setSelectedIndex(0); frame.btnSetup.doClick(); frame.btnOpen.doClick(); frame.btnClaim.doClick(); });
		// ErrCode 105 is the JavaPOS disabled error, since the enable checkbox was never clicked.
		String message = Devices.dialogOf(() -> frame.btnOpenDrawer.doClick(), 5000);
		assertTrue(message, message.contains("ErrCode: 105"));
		assertEquals("", Devices.hex("COM1"));
	}

	@Test
	public void openRefusesAComPortThePortListLacks() throws Exception
	{
		Devices.detach("COM3");
		Devices.press(() -> { frame.cmbPort.setSelectedIndex(2); frame.btnSetup.doClick(); });
		String message = Devices.dialogOf(() -> frame.btnOpen.doClick(), 5000);
		assertTrue(message, message.contains("The com port don't exist!"));
	}

	@Test
	public void setupRefusesANonHexCommandByteAndKeepsTheEntry() throws Exception
	{
		Devices.press(() -> frame.btnSetup.doClick());
		Object saved = byte0();
		try
		{
			// press rethrows a RuntimeException from the action, so the NumberFormatException from
			// "ZZ" lands in the catch below.
			Devices.press(() -> { frame.txtC0.setText("ZZ"); frame.btnSetup.doClick(); });
			fail("saved a non-hex command byte");
		}
		catch (NumberFormatException e)
		{
		}
		assertEquals(saved, byte0());
	}

	@Test
	public void firstRunStoresTheDefaultUsbDriverName() throws Exception
	{
		Devices.press(() -> frame.dispose());
		// Removing the entry makes the relaunched window see a first run.
		JposServiceLoader.getManager().getEntryRegistry().removeJposEntry("com.garmelio.LCCD");
		Devices.press(() -> lccdsetup.main(null));
		frame = Devices.window(lccdsetup.class);
		Devices.press(() -> { frame.cmbPort.setSelectedIndex(6); frame.btnSetup.doClick(); });
		assertEquals("\\\\.\\LCCR3\\", JposServiceLoader.getManager().getEntryRegistry().getJposEntry("com.garmelio.LCCD").getPropertyValue("usbName"));
	}

	@Test
	public void setupShowsAFailedSave() throws Exception
	{
		File registry = new File(System.getProperty("jpos.config.populatorFile"));
		File kept = new File(registry.getPath() + ".kept");
		// Moving the file aside and putting a directory at its path makes the save fail while the
		// file itself is kept.
		assertTrue(registry.renameTo(kept) && registry.mkdir());
		try
		{
			String message = Devices.dialogOf(() -> frame.btnSetup.doClick(), 5000);
			assertTrue(message, message != null && message.startsWith("Error when save entrys"));
		}
		finally
		{
			registry.delete();
			kept.renameTo(registry);
		}
	}

	static Object byte0()
	{
		return JposServiceLoader.getManager().getEntryRegistry().getJposEntry("com.garmelio.LCCD").getPropertyValue("CommandByte0");
	}
}
