package com.garmelio.lcpd;

import static org.junit.Assert.*;

import javax.swing.JComboBox;

import org.junit.Before;
import org.junit.Test;

import com.garmelio.Devices;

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
			JposServiceLoader.getManager().reloadEntryRegistry();
			frame = new TestAppFrame();
		});
	}

	@Test
	public void saveWritesBothEntriesAndTheWindowRestoresThem() throws Exception
	{
		JposEntry fixed = JposServiceLoader.getManager().getEntryRegistry().getJposEntry("com.garmelio.LCPD");
		assertEquals("PoleTest", fixed.getPropertyValue("myLogicName"));
		JposEntry chosen = JposServiceLoader.getManager().getEntryRegistry().getJposEntry("PoleTest");
		assertEquals("\\\\.\\lcpd3\\", chosen.getPropertyValue("portName"));
		assertEquals(Integer.valueOf(0), chosen.getPropertyValue("pdtype"));
		assertEquals("PoleTest", frame.MY_LOGICAL_NAME);
		assertEquals("USB PD3", frame.jcomboBox2.getSelectedItem());
	}

	@Test
	public void openClaimEnableDisplayTextSendsCursorAndText() throws Exception
	{
		Devices.press(() -> { frame.open(); frame.claim(); });
		assertEquals("1B 04 05 14 1B 04 05 0A", Devices.hex("lcpd3"));
		Devices.clear("lcpd3");
		Devices.press(() -> { frame.enableDevice(); frame.displayText(); });
		String sent = Devices.text("lcpd3");
		assertTrue(sent, sent.contains("PD JPOS Test"));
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
		assertTrue(Devices.text("lcpd3"), Devices.text("lcpd3").contains("                    "));
		Devices.clear("lcpd3");
		Devices.press(() -> frame.directIO());
		assertEquals("abcd", Devices.text("lcpd3"));
		Devices.press(() -> { frame.release(); frame.close(); });
	}

	@Test
	public void saveKeepsATypedPort() throws Exception
	{
		// a port that is not in the list, typed into the editable port combo
		Devices.press(() -> { frame.jcomboBox2.setSelectedItem("COM11"); frame.save(); });
		assertEquals("COM11", JposServiceLoader.getManager().getEntryRegistry().getJposEntry("com.garmelio.LCPD").getPropertyValue("portName"));
		assertEquals("COM11", JposServiceLoader.getManager().getEntryRegistry().getJposEntry("PoleTest").getPropertyValue("portName"));
	}

	@Test
	public void displayTextBeforeClaimIsRefused() throws Exception
	{
		Devices.press(() -> frame.open());
		String message = Devices.dialogOf(() -> frame.displayText(), 5000);
		assertTrue(message, message.contains("errorCode = 103"));
		Devices.press(() -> frame.close());
	}
}
