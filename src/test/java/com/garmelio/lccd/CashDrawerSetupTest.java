/*
 * Exercises the cash drawer setup window by clicking its controls, then checks the bytes that
 * reach the attached port, the registry entry it saves and the error messages it shows. setUp
 * starts the window through its main method and finds its frame, and tearDown closes the device
 * and disposes the frame. setupOpenDrawerAndClose is the path the two drawer-kick tests share:
 * choose a port, save, open, claim, enable and kick the drawer, then release and close.
 */
package com.garmelio.lccd;

import static org.junit.Assert.*;

import java.io.File;

import jpos.loader.JposServiceLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.garmelio.Devices;

/** Part 001's cash drawer setup/test window (lccd.lccdsetup): it writes no command bytes. */
public class CashDrawerSetupTest
{
	lccdsetup frame;

	@Before
	public void setUp() throws Exception
	{
		Devices.press(() -> lccdsetup.main(null));
		frame = Devices.window(lccdsetup.class);
	}

	@After
	public void tearDown() throws Exception
	{
		Devices.dialogOf(() -> { frame.btnClose.doClick(); frame.dispose(); }, 300);
	}

	/**
	 * The port is the combo index: the tests use 0 for COM1 and 6 for USB.
	 */
	void setupOpenDrawerAndClose(int port) throws Exception
	{
		Devices.press(() -> {
			frame.cmbPort.setSelectedIndex(port);
			// The driver name is set on every call; the USB test relies on it naming LCCR3.
			frame.txtUSB.setText("\\\\.\\LCCR3\\");
			frame.btnSetup.doClick();
			frame.btnOpen.doClick();
			frame.btnClaim.doClick();
			frame.chkEnable.doClick();
			frame.btnOpenDrawer.doClick();
		});
		Devices.press(() -> { frame.btnRelese.doClick(); frame.btnClose.doClick(); });
		// The status reads "Closed" only after release and close have both run.
		assertEquals("Closed", frame.txtStatus.getText());
	}

	@Test
	public void comPortKicksTheDrawer() throws Exception
	{
		Devices.attach("COM1");
		setupOpenDrawerAndClose(0);
		// The port must hold exactly these bytes and no others.
		assertEquals("1B 70 30 32 64", Devices.hex("COM1"));
	}

	@Test
	public void usbKicksTheDrawerOfTheDriverName() throws Exception
	{
		Devices.attach("LCCR3");
		setupOpenDrawerAndClose(6);
		assertEquals("1B 70 30 32 64", Devices.hex("LCCR3"));
	}

	@Test
	public void usbWithAnEmptyDriverNameCannotClaim() throws Exception
	{
		// An empty driver name is saved, so the claim below must report error 106.
		Devices.press(() -> { frame.cmbPort.setSelectedIndex(6); frame.txtUSB.setText(""); frame.btnSetup.doClick(); frame.btnOpen.doClick(); });
		String message = Devices.dialogOf(() -> frame.btnClaim.doClick(), 5000);
		assertTrue(message, message.contains("ErrCode: 106") && message.contains("Can't open the device port!"));
	}

	@Test
	public void firstRunStoresTheDefaultUsbDriverName() throws Exception
	{
		Devices.press(() -> frame.dispose());
		// Without the entry, the next start behaves as a first run.
		JposServiceLoader.getManager().getEntryRegistry().removeJposEntry("com.garmelio.LCCD");
		Devices.press(() -> lccdsetup.main(null));
		frame = Devices.window(lccdsetup.class);
		// The driver name is left as the fresh window filled it, so Setup stores the default.
		Devices.press(() -> { frame.cmbPort.setSelectedIndex(6); frame.btnSetup.doClick(); });
		assertEquals("\\\\.\\LCCR3\\", JposServiceLoader.getManager().getEntryRegistry().getJposEntry("com.garmelio.LCCD").getPropertyValue("usbName"));
	}

	@Test
	public void setupShowsAFailedSave() throws Exception
	{
		File registry = new File(System.getProperty("jpos.config.populatorFile"));
		File kept = new File(registry.getPath() + ".kept");
		// A directory takes the registry file's name, so saving must fail; finally puts the file
		// back even when an assertion fails.
		assertTrue(registry.renameTo(kept) && registry.mkdir());
		try
		{
			String message = Devices.dialogOf(() -> frame.btnSetup.doClick(), 5000);
			assertTrue(message, message != null && message.startsWith("Error when save entrys"));
		}
		finally
		{
			// The empty directory must go before the kept file can be renamed back.
			registry.delete();
			kept.renameTo(registry);
		}
	}
}
