package com.garmelio;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import jpos.config.JposEntry;
import jpos.config.simple.xml.JavaxRegPopulator;
import jpos.loader.JposServiceLoader;

import org.junit.After;
import org.junit.Test;

/** Line display tester (part 002 TestApp) and its port window (LogicDeviceFrame) over the javax.comm and LCUSB stand-ins. */
public class LineDisplayTesterTest
{
	/**
	 * Set by the start methods; tearDown closes and disposes it unless a test has set it back to
	 * null.
	 */
	TestAppFrame frame;

	/** The port window's OK: entry com.garmelio.LCLD9000 on COM1, then the tester opens it. */
	void startFromPortWindow() throws Exception
	{
		Devices.attach("COM1");
		startFromPortWindow("COM1");
	}

	void startFromPortWindow(Object port) throws Exception
	{
		Devices.press(() -> {
			// The port goes into the window's second combo box (index 1) before save.
			LogicDeviceFrame window = new LogicDeviceFrame();
			((JComboBox) find(window.getContentPane(), JComboBox.class, 1)).setSelectedItem(port);
			window.save();
		});
		frame = Devices.window(TestAppFrame.class);
	}

	/** TestApp's tester, saved on the port list item given. */
	void startTester(Object port) throws Exception
	{
		Devices.press(() -> TestApp.main(null));
		frame = Devices.window(TestAppFrame.class);
		Devices.press(() -> {
			((JComboBox) find(frame.getContentPane(), JComboBox.class, 1)).setSelectedItem(port);
			frame.save();
		});
	}

	@After
	public void tearDown() throws Exception
	{
		if (frame != null)
			Devices.dialogOf(() -> { frame.close(); frame.dispose(); }, 300);
	}

	@Test
	public void portWindowOkOpensTheTesterOnCom1() throws Exception
	{
		startFromPortWindow();
		press("Open", "Claim");
		// Open and Claim alone already send these bytes to the port.
		assertEquals("1B 04 05 14 1B 04 05 0A", Devices.hex("COM1"));
		press("Enable Device", "Display Text");
		assertTrue(Devices.text("COM1"), Devices.text("COM1").contains("PD JPOS Test"));
		// a later start finds the entries again
		JavaxRegPopulator registry = new JavaxRegPopulator();
		registry.load(System.getProperty("jpos.config.populatorFile"));
		String names = "";
		for (Enumeration e = registry.getEntries(); e.hasMoreElements();)
			names += ((JposEntry) e.nextElement()).getLogicalName() + " ";
		assertTrue(names, names.contains("com.garmelio.LCLD9000") && names.contains("com.garmelio.LCPD"));
	}

	@Test
	public void brightnessAndBlinkOverUsb() throws Exception
	{
		Devices.attach("lcpd3");
		startTester("USB      PD3");
		press("Open", "Claim", "Enable Device");
		// Cleared after enabling so the brightness command is matched alone; blinking uses
		// endsWith, so bytes before it do not matter.
		Devices.clear("lcpd3");
		press("Brightness 60", "Set Brightness");
		assertEquals("1B 04 05 11 60", Devices.hex("lcpd3"));
		Devices.clear("lcpd3");
		press("Display Blinking");
		assertTrue(Devices.hex("lcpd3"), Devices.hex("lcpd3").endsWith("1B 04 05 08"));
	}

	@Test
	public void nameDeviceShowsTheRegistryEntry() throws Exception
	{
		startFromPortWindow();
		assertEquals("Example Vendor LineDisplay JavaPOS Service", pressAndShow("Name Device"));
	}

	@Test
	public void scrollMovesTheViewDownTheWindow() throws Exception
	{
		startFromPortWindow();
		press("Open", "Claim", "Enable Device", "Create Window", "Text Display");
		assertTrue(Devices.text("COM1").contains("PD JPOS Test"));
		Devices.clear("COM1");
		press("Scroll");
		// the view now starts at the window's blank second row
		assertTrue(Devices.hex("COM1"), Devices.hex("COM1").startsWith("1B 04 05 0F 00 20 20 20"));
		assertFalse(Devices.text("COM1").contains("PD JPOS"));
	}

	@Test
	public void marqueeRunsPassAfterPassUntilStopped() throws Exception
	{
		startFromPortWindow();
		press("Open", "Claim", "Enable Device", "Marquee Display");
		// one pass of the text walking in from the right is 22 frames of 55 bytes
		long end = System.currentTimeMillis() + 20000;
		while (Devices.file("COM1").length() < 3 * 22 * 55 && System.currentTimeMillis() < end)
			Thread.sleep(50);
		press("Marquee Display");
		assertTrue(Devices.file("COM1").length() >= 3 * 22 * 55);
	}

	@Test
	public void releaseStopsTheMarqueeAndTheDeviceEnablesAgain() throws Exception
	{
		startFromPortWindow();
		press("Open", "Claim", "Enable Device", "Marquee Display", "Release", "Claim", "Enable Device");
		// After the port is cleared, 500 ms with no bytes shows that the released marquee did not
		// restart.
		Devices.clear("COM1");
		Thread.sleep(500);
		assertEquals("", Devices.hex("COM1"));
	}

	@Test
	public void aFirstStartWithoutEntryAndARestartKeepTheTtyPort() throws Exception
	{
		// Removing the LCPD entry makes the first start run without one.
		JposServiceLoader.getManager().getEntryRegistry().removeJposEntry("com.garmelio.LCPD");
		Devices.attach("ttyS0");
		startTester("Linux /dev/ttyS0");
		// Disposing the frame and starting TestApp.main again checks that the saved port is kept
		// across a restart.
		Devices.press(() -> { frame.dispose(); TestApp.main(null); });
		frame = Devices.window(TestAppFrame.class);
		press("Save", "Open", "Claim");
		assertEquals("1B 04 05 14 1B 04 05 0A", Devices.hex("ttyS0"));
		// a typed tty past the list's ttyS5 comes back as typed
		Devices.attach("ttyS6");
		Devices.dialogOf(() -> { frame.close(); frame.dispose(); }, 300);
		startTester("/dev/ttyS6");
		Devices.press(() -> { frame.dispose(); TestApp.main(null); });
		frame = Devices.window(TestAppFrame.class);
		press("Save", "Open", "Claim");
		assertEquals("1B 04 05 14 1B 04 05 0A", Devices.hex("ttyS6"));
	}

	@Test
	public void directIOEventsShowPassedData() throws Exception
	{
		startFromPortWindow();
		press("Open", "Claim", "Enable Device", "Event");
		Devices.clear("COM1");
		press("Pass Data");
		assertEquals("DirectIO event 0: PD JPOS Test", field("deviceStateTextField"));
		assertEquals("PD JPOS Test", Devices.text("COM1"));
		// dialogOf runs the click and returns the text of the dialog it brings up.
		String message = Devices.dialogOf(() -> click("Command 47"), 5000);
		assertTrue(message, message.contains("errorCode = 106"));
	}

	@Test
	public void secondClaimIsRefusedAndOpensNoSecondPort() throws Exception
	{
		startFromPortWindow();
		press("Open", "Claim");
		String message = Devices.dialogOf(() -> click("Claim"), 10000);
		assertTrue(message, message.contains("errorCode = 102"));
		// After the refused claim, the port holds only the first claim's bytes, so no second port
		// was opened.
		assertEquals("1B 04 05 14 1B 04 05 0A", Devices.hex("COM1"));
		assertEquals("ResultCodeExtended: 0", pressAndShow("ResultCodeExtended"));
	}

	@Test
	public void openRefusesUnknownAndMissingPorts() throws Exception
	{
		startFromPortWindow("NoSuchPort");
		String message = Devices.dialogOf(() -> click("Open"), 5000);
		assertTrue(message, message.contains("The port name error!"));
		Devices.press(() -> frame.dispose());
		Devices.detach("COM3");
		startTester("COM3");
		message = Devices.dialogOf(() -> click("Open"), 5000);
		assertTrue(message, message.contains("The com port don't exist!"));
		Devices.press(() -> frame.dispose());
		frame = null;
	}

	void press(String... labels) throws Exception
	{
		// Each label is clicked in its own Devices.press, in the order given.
		for (String label : labels)
			Devices.press(() -> click(label));
	}

	String pressAndShow(String label) throws Exception
	{
		press(label);
		return field("returnCodeTextField");
	}

	String field(String name) throws Exception
	{
		Field f = TestAppFrame.class.getDeclaredField(name);
		f.setAccessible(true);
		return ((JTextField) f.get(frame)).getText();
	}

	void click(String label)
	{
		// Tries buttons in depth-first order until one's text equals the label; when none does,
		// find throws an AssertionError, which ends the loop.
		for (int i = 0;; i++)
		{
			AbstractButton b = (AbstractButton) find(frame.getContentPane(), AbstractButton.class, i);
			if (label.equals(b.getText()))
			{
				b.doClick();
				return;
			}
		}
	}

	/** The n-th component of that type, depth first. */
	static Component find(Container c, Class<?> type, int n)
	{
		int[] left = { n };
		Component k = find(c, type, left);
		if (k == null)
			throw new AssertionError("no " + type.getSimpleName() + " " + n);
		return k;
	}

	private static Component find(Container c, Class<?> type, int[] left)
	{
		for (Component k : c.getComponents())
		{
			// The one-slot array is a counter shared across the recursion, decremented on every
			// match. With n = 1, the first match turns 1 into 0 and is skipped, and the second
			// match sees 0 and is returned. A component is tested before its children.
			if (type.isInstance(k) && left[0]-- == 0)
				return k;
			if (k instanceof Container)
			{
				Component r = find((Container) k, type, left);
				if (r != null)
					return r;
			}
		}
		return null;
	}
}
