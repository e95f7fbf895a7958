/*
 * Checks the pole display setup window and the LineDisplay service behind it by the exact bytes
 * written to the lcpd3 device. setUp attaches the device and saves logical name PoleTest on "USB
 * PD3" with the first type choice. It then builds a new window after reloading the registry, so
 * each test starts from the saved entries. Some tests use the window's own open, claim and enable
 * methods, others a LineDisplay from openDisplay; clear before a step keeps only that step's bytes
 * for the assertions.
 */
package com.garmelio.lcpd;

import static org.junit.Assert.*;

import javax.swing.JComboBox;

import org.junit.Before;
import org.junit.Test;

import com.garmelio.Devices;

import jpos.LineDisplay;
import jpos.config.JposEntry;
import jpos.loader.JposServiceLoader;

/** Pole display setup/test window (part 001 TestApp) over the LCUSB stand-in. */
public class PoleDisplayTest
{
	TestAppFrame frame;

	@Before
	public void setUp() throws Exception
	{
		Devices.attach("lcpd3");
		Devices.press(() -> {
			frame = new TestAppFrame();
			frame.jcomboBox1.setSelectedItem("PoleTest");
			frame.jcomboBox2.setSelectedItem("USB PD3");
			frame.jcomboBox3.setSelectedIndex(0);
			frame.save();
			// the program restores the saved choice at its next start, from the saved file
			frame.dispose();
			// Without the reload, the new window would read the registry as it was before save.
			JposServiceLoader.getManager().reloadEntryRegistry();
			frame = new TestAppFrame();
		});
	}

	@Test
	public void saveWritesBothEntriesAndTheWindowRestoresThem() throws Exception
	{
		// Save writes two entries: the fixed one names the chosen logical name, and the chosen one
		// holds the port and type.
		JposEntry fixed = JposServiceLoader.getManager().getEntryRegistry().getJposEntry("com.garmelio.LCPD");
		assertEquals("PoleTest", fixed.getPropertyValue("myLogicName"));
		JposEntry chosen = JposServiceLoader.getManager().getEntryRegistry().getJposEntry("PoleTest");
		// "USB PD3" is stored as a driver path ending in lcpd3.
		assertEquals("\\\\.\\lcpd3\\", chosen.getPropertyValue("portName"));
		assertEquals(Integer.valueOf(0), chosen.getPropertyValue("pdtype"));
		assertEquals("PoleTest", frame.MY_LOGICAL_NAME);
		assertEquals("USB PD3", frame.jcomboBox2.getSelectedItem());
	}

	@Test
	public void openClaimEnableDisplayTextSendsCursorAndText() throws Exception
	{
		Devices.press(() -> { frame.open(); frame.claim(); });
		// Open and claim alone send these bytes, before any text.
		assertEquals("1B 04 05 14 1B 04 05 0A", Devices.hex("lcpd3"));
		Devices.clear("lcpd3");
		Devices.press(() -> { frame.enableDevice(); frame.displayText(); });
		String sent = Devices.text("lcpd3");
		assertTrue(sent, sent.contains("PD JPOS Test"));
		// The text is preceded by this sequence aimed at cell 00, the first cell of row 0.
		assertTrue(Devices.hex("lcpd3"), Devices.hex("lcpd3").contains("1B 04 05 0F 00"));
		Devices.press(() -> { frame.release(); frame.close(); });
	}

	@Test
	public void displayTextAtClearTextAndDirectIO() throws Exception
	{
		Devices.press(() -> { frame.open(); frame.claim(); frame.enableDevice(); });
		Devices.clear("lcpd3");
		Devices.press(() -> frame.displayTextAt());
		// row 1 (cells 0x14..) shows the text from column 2
		assertTrue(Devices.hex("lcpd3"), Devices.hex("lcpd3").contains("1B 04 05 0F 14 20 20 50 44 20 4A 50 4F 53"));
		Devices.clear("lcpd3");
		Devices.press(() -> frame.clearText());
		// Twenty spaces, one full row.
		assertTrue(Devices.text("lcpd3"), Devices.text("lcpd3").contains("                    "));
		Devices.clear("lcpd3");
		Devices.press(() -> frame.directIO());
		// directIO sends "abcd" and nothing else.
		assertEquals("abcd", Devices.text("lcpd3"));
		Devices.press(() -> { frame.release(); frame.close(); });
	}

	@Test
	public void saveKeepsATypedPort() throws Exception
	{
		// a port that is not in the list, typed into the editable port combo
		Devices.press(() -> { frame.jcomboBox2.setSelectedItem("COM11"); frame.save(); });
		// A typed port is kept as typed, in both entries.
		assertEquals("COM11", JposServiceLoader.getManager().getEntryRegistry().getJposEntry("com.garmelio.LCPD").getPropertyValue("portName"));
		assertEquals("COM11", JposServiceLoader.getManager().getEntryRegistry().getJposEntry("PoleTest").getPropertyValue("portName"));
	}

	@Test
	public void teletypeAndANarrowWindowSendOnlyTheirCells() throws Exception
	{
		LineDisplay ld = openDisplay();
		Devices.clear("lcpd3");
		// With a wait of 1, each character goes out with its own position sequence: A at cell 00,
		// then B at cell 01.
		ld.setInterCharacterWait(1);
		ld.displayText("AB", 0);
		assertEquals("1B 04 05 0F 00 41 1B 04 05 0F 01 42", Devices.hex("lcpd3"));
		ld.setInterCharacterWait(0);
		// A window of 2 rows by 10 columns: "XY" plus 8 spaces fills row 0, 10 spaces fill row 1
		// at cell 0x14, then the cursor goes to cell 02.
		ld.createWindow(0, 0, 2, 10, 2, 10);
		Devices.clear("lcpd3");
		ld.displayText("XY", 0);
		ld.close();
		// each row of the window is 10 cells wide
		assertEquals("1B 04 05 0F 00 58 59" + repeat(" 20", 8) + " 1B 04 05 0F 14" + repeat(" 20", 10) + " 1B 04 05 0F 02",
				Devices.hex("lcpd3"));
	}

	@Test
	public void textGoesOutInTheDeviceCodePage() throws Exception
	{
		// The second type choice is saved before the display is opened.
		Devices.press(() -> { frame.jcomboBox3.setSelectedIndex(1); frame.save(); });
		LineDisplay ld = openDisplay();
		ld.setCharacterSet(850);
		Devices.clear("lcpd3");
		ld.displayText("Caf\u00e9", 0);
		ld.close();
		// In code page 850, é goes out as the single byte 82; 4 characters plus 16 spaces make a
		// 20-cell row, and more bytes follow.
		assertTrue(Devices.hex("lcpd3"), Devices.hex("lcpd3").startsWith("1B 04 05 0F 00 43 61 66 82" + repeat(" 20", 16) + " 1B"));
	}

	@Test
	public void aStoppedOrClosedMarqueeEndsItsThread() throws Exception
	{
		LineDisplay ld = openDisplay();
		ld.displayText("MARQUEE", 0);
		ld.setMarqueeUnitWait(100);
		ld.setMarqueeRepeatWait(100);
		ld.setMarqueeType(3);
		// stopped and started again at once
		ld.setMarqueeType(0);
		// Stopping and starting again must leave exactly one marquee thread, and close must end
		// it.
		ld.setMarqueeType(3);
		assertEquals(1, marqueeThreads());
		ld.close();
		assertEquals(0, marqueeThreads());
	}

	private static LineDisplay openDisplay() throws Exception
	{
		LineDisplay ld = new LineDisplay();
		// Opens the logical name that setUp saved.
		ld.open("PoleTest");
		ld.claim(1000);
		ld.setDeviceEnabled(true);
		return ld;
	}

	private static String repeat(String s, int n)
	{
		// Builds n NUL characters and replaces each with s, e.g. repeat(" 20", 2) gives " 20 20".
		return new String(new char[n]).replace("\0", s);
	}

	private static long marqueeThreads()
	{
		// Counts live threads of the service's marquee class, by class name, across the whole JVM.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.isAlive() && t.getClass().getName().equals("com.garmelio.jpos.lcpd.LCLineDisplayService$MarqueeThread")).count();
	}

	@Test
	public void displayTextBeforeClaimIsRefused() throws Exception
	{
		Devices.press(() -> frame.open());
		String message = Devices.dialogOf(() -> frame.displayText(), 5000);
		// displayText without a claim must be refused with error 103 in the dialog text.
		assertTrue(message, message.contains("errorCode = 103"));
		Devices.press(() -> frame.close());
	}
}
