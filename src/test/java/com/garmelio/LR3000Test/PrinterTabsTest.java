package com.garmelio.LR3000Test;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.garmelio.Devices;
import com.garmelio.jpos.LR3Socket;

/** The printer tabs (PrinterBasic, EscTest, Properties) of the LR3000 test window (frmMain). */
public class PrinterTabsTest
{
	/**
	 * Starts each JavaPOS escape sequence typed into txtEsc, as in ESC + "|bC".
	 */
	static final String ESC = "\u001b";
	/**
	 * A new window is built in setUp for each test; its handlers take their inputs from its fields
	 * and report their outcome in lblResult.
	 */
	frmMain frame;

	@Before
	public void setUp() throws Exception
	{
		StandIn.reset();
		Devices.press(() -> {
			frame = new frmMain();
			frame.btnOpen_actionPerformed(null);
			frame.btnClaim_actionPerformed(null);
			frame.chkEnable.setSelected(true);
		});
		assertEquals("Device Enabled", frame.lblResult.getText());
		// Waits until the enable's two bytes are all the printer holds, then clears them so later
		// equals checks start from an empty file.
		assertTrue(Devices.until(() -> Devices.hex("lr3000").equals("1B 40")));
		Devices.clear("lr3000");
	}

	@After
	public void tearDown() throws Exception
	{
		Devices.press(() -> {
			frame.btnPrinterClose_actionPerformed(null);
			frame.dispose();
		});
	}

	/**
	 * Polls until the hex dump of everything the printer got contains the sequence; since it uses
	 * contains, earlier bytes in the file do not make it fail.
	 */
	private boolean printed(String hex) throws Exception
	{
		return Devices.until(() -> Devices.hex("lr3000").contains(hex));
	}

	/**
	 * Runs the handler through Devices.press and then checks that lblResult holds exactly this
	 * text; tests that expect an error call Devices.press directly and compare only a prefix of
	 * the label.
	 */
	private void press(Runnable action, String result) throws Exception
	{
		Devices.press(action);
		assertEquals(result, frame.lblResult.getText());
	}

	@Test
	public void escapeSequencesBecomePrinterCommands() throws Exception
	{
		frame.txtEsc.setText(ESC + "|bCBold" + ESC + "|2CWide" + ESC + "|cA" + ESC + "|2lF" + ESC + "|N");
		// The same text must pass validateData before it is printed.
		press(() -> frame.btnValidate_actionPerformed(null), "validateData  OK");
		press(() -> frame.btnPrintEsc_actionPerformed(null), "printNormal OK");
		// bold, "Bold", double wide, "Wide", centred, feed 2 lines, then the attributes reset
		assertTrue(Devices.hex("lr3000"), printed("1B 45 01 42 6F 6C 64 1D 21 10 57 69 64 65 1B 61 01 1B 64 02 1B 61 00 1B 45 00"));
		// double wide halves the line chars
		assertEquals(24, frame.m_printer.getRecLineChars());
		// The logo is stored first; ESC|tL then prints its text, "TOP" (54 4F 50), followed by 1B
		// 61 00.
		frame.txtTopLogo.setText("TOP");
		press(() -> frame.btnSetTopLogo_actionPerformed(null), "setLogo OK");
		frame.txtEsc.setText(ESC + "|tL");
		press(() -> frame.btnPrintEsc_actionPerformed(null), "printNormal OK");
		assertTrue(Devices.hex("lr3000"), printed("54 4F 50 1B 61 00"));
	}

	@Test
	public void printerLinkOpensAgainAndReportsAWriteOnAResetLink() throws Exception
	{
		LR3Socket link = new LR3Socket();
		// Port 0 takes any free port; backlog 5; bound to loopback only.
		ServerSocket printer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		try
		{
			assertTrue(link.open("127.0.0.1", StandIn.port));
			link.close();
			Thread.sleep(1500);
			assertTrue(link.open("127.0.0.1", StandIn.port));
			// write returns the number of bytes sent, here all four of "abc\n".
			assertEquals(4, link.write("abc\n".getBytes(), 4));
			assertTrue(printed("61 62 63 0A"));
			// the printer resets the link: the write sends nothing
			assertTrue(link.open("127.0.0.1", printer.getLocalPort()));
			Socket peer = printer.accept();
			// With linger on and a zero timeout, close aborts the connection with a TCP reset
			// instead of a normal shutdown.
			peer.setSoLinger(true, 0);
			peer.close();
			// A write just after the reset can still be accepted locally, so the test polls until
			// a write reports 0 bytes.
			assertTrue(Devices.until(() -> link.write("abc".getBytes(), 3) == 0));
		}
		finally
		{
			// Both are closed even when an assertion fails, so neither the port nor the link
			// outlives the test.
			link.close();
			printer.close();
		}
	}

	@Test
	public void printCalls() throws Exception
	{
		frame.txtText.setText("abc\n");
		press(() -> frame.btnPrintNormal_actionPerformed(null), "PrintNormal successfully");
		assertTrue(printed("61 62 63 0A 1B 61 00"));
		press(() -> frame.btnPrintImmediate_actionPerformed(null), "PrintImmediate Successfully");
		press(() -> frame.btnCutPaper_actionPerformed(null), "cutPaper OK");
		frame.cmbMarkfeed.setSelectedIndex(1);
		press(() -> frame.btnMarkFeed_actionPerformed(null), "markFeed OK");
		// cutPaper supplies 1B 64 05 1D 56 00, as the transaction test also expects; mark feed
		// index 1 adds the final 1B 64 05.
		assertTrue(Devices.hex("lr3000"), printed("1B 64 05 1D 56 00 1B 64 05"));
		// Cleared so the barcode bytes are matched without the earlier calls' output in front of
		// them.
		Devices.clear("lr3000");
		frame.cmbSymboly.setSelectedIndex(9);
		frame.txtText.setText("A12");
		frame.cmbBarcodeAlign.setSelectedIndex(1);
		// The height text 20 is sent as 0x14 after 1D 68.
		frame.txtBarcodeH.setText("20");
		press(() -> frame.btnBarcode_actionPerformed(null), "PrintBarCode OK");
		// centred, height 20, module 2, text below, Code39 "A12"
		assertTrue(Devices.hex("lr3000"), printed("1B 61 01 1D 68 14 1D 77 02 1D 48 02 1D 6B 45 03 41 31 32 0A"));
	}

	@Test
	public void bitmapsFromAFileAndRotated() throws Exception
	{
		// The picture is written under the directory named by the POS_DEVICES environment
		// variable, which must be set.
		File picture = new File(System.getenv("POS_DEVICES"), "pic.png");
		// A 16 by 2 image with columns 0 to 7 black and 8 to 15 white; packed at 8 dots a byte,
		// each row becomes FF 00.
		BufferedImage image = new BufferedImage(16, 2, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 2; y++)
				image.setRGB(x, y, x < 8 ? 0 : 0xFFFFFF);
		ImageIO.write(image, "png", picture);
		frame.txtPicName.setText(picture.getPath());
		press(() -> frame.btnBitmap_actionPerformed(null), "PintBitmap OK");
		// GS v 0: 2 bytes a row, 2 rows, left half black
		assertTrue(Devices.hex("lr3000"), printed("1D 76 30 00 02 00 02 00 FF 00 FF 00"));
		Devices.clear("lr3000");
		// SetBitmap stores the same file, and ESC|1B prints it, so the bytes are the same as those
		// from the direct print.
		press(() -> frame.btnSetPic_actionPerformed(null), "SetBitmap OK");
		frame.txtEsc.setText(ESC + "|1B");
		press(() -> frame.btnPrintEsc_actionPerformed(null), "printNormal OK");
		assertTrue(printed("1D 76 30 00 02 00 02 00 FF 00 FF 00"));
		Devices.clear("lr3000");

		// Rotation is switched on with the bitmap flag, the bitmap is printed, and rotation is
		// switched off again before the raster is checked.
		frame.cmbRotate.setSelectedIndex(1);
		frame.chkRotateBitmap.setSelected(true);
		press(() -> frame.btnRotate_actionPerformed(null), "rotatePrint OK");
		press(() -> frame.btnBitmap_actionPerformed(null), "PintBitmap OK");
		frame.cmbRotate.setSelectedIndex(0);
		// After the turn, each row holds 2 dots in the top bits of one byte: a black row is 1100
		// 0000 = C0 and a white row is 00, with the 8 black rows first.
		press(() -> frame.btnRotate_actionPerformed(null), "rotatePrint OK");
		// turned right: 1 byte a row (2 dots), 16 rows, the black half on top
		assertTrue(Devices.hex("lr3000"), printed("1D 76 30 00 01 00 10 00 C0 C0 C0 C0 C0 C0 C0 C0 00 00"));

		// the printer turns text only with the bitmap flag
		frame.cmbRotate.setSelectedIndex(1);
		frame.chkRotateBitmap.setSelected(false);
		Devices.press(() -> frame.btnRotate_actionPerformed(null));
		// 106 is JPOS_E_ILLEGAL, the code that the refusals later in this class also give.
		assertTrue(frame.lblResult.getText(), frame.lblResult.getText().startsWith("ErrorCode=106"));
	}

	@Test
	public void transactionIsPrintedAtItsEnd() throws Exception
	{
		frame.txtText.setText("t1");
		// Transaction mode is switched on in the same Swing action as both calls.
		Devices.press(() -> {
			frame.chkTransaction.setSelected(true);
			frame.btnPrintNormal_actionPerformed(null);
			frame.btnCutPaper_actionPerformed(null);
		});
		// After 300 ms the file is still empty, because nothing goes out while the transaction is
		// open.
		Thread.sleep(300);
		assertEquals("", Devices.hex("lr3000"));
		// Ending the transaction sends both buffered outputs.
		Devices.press(() -> frame.chkTransaction.setSelected(false));
		assertTrue(Devices.hex("lr3000"), printed("74 31 1B 61 00"));
		assertTrue(printed("1B 64 05 1D 56 00"));
	}

	@Test
	public void asyncOutputCompletesInOrderFrozenUntilThawedThenIdle() throws Exception
	{
		// Async output, frozen events and idle reporting are all set before the two outputs are
		// queued.
		Devices.press(() -> {
			frame.chkAsync.setSelected(true);
			frame.chkFreezeEvent.setSelected(true);
			frame.chkFlagIdle.setSelected(true);
			frame.btnPrintNormal_actionPerformed(null);
			frame.btnCutPaper_actionPerformed(null);
		});
		// The cut reaching the printer shows that the output went out, yet no OutputComplete is
		// shown while events are frozen.
		assertTrue(printed("1D 56 00"));
		Thread.sleep(300);
		assertFalse(frame.txtEvents.getText(), frame.txtEvents.getText().contains("OuputComplete"));
		Devices.press(() -> frame.chkFreezeEvent.setSelected(false));
		// Thawing releases the held events, and the idle check box is waited for before the log is
		// read.
		assertTrue(Devices.until(() -> frame.chkIdle.isSelected()));
		String events = frame.txtEvents.getText();
		// Event 1 must be present and come before event 2, in the order of the two calls.
		assertTrue(events, events.indexOf("OuputComplete: 1") >= 0 && events.indexOf("OuputComplete: 1") < events.indexOf("OuputComplete: 2"));
	}

	@Test
	public void healthAndStatusEvents() throws Exception
	{
		frame.cmbCheckHealth.setSelectedIndex(0);
		press(() -> frame.btnCheckHealth_actionPerformed(null), "Internal HCheck: Successful");
		frame.cmbCheckHealth.setSelectedIndex(1);
		// The external check must also put its text on the printer; the internal check is judged
		// only by its label.
		press(() -> frame.btnCheckHealth_actionPerformed(null), "External HCheck: Successful");
		assertTrue(printed("45 78 74 65 72 6E 61 6C 20 63 68 65 63 6B 20 68 65 61 6C 74 68"));

		StandIn.state("offline");
		assertTrue(Devices.until(() -> !frame.chkPowerStatus.isSelected() && frame.txtEvents.getText().contains("StatusUpdate: 2003")));
		StandIn.state("");
		assertTrue(Devices.until(() -> frame.chkPowerStatus.isSelected() && frame.txtEvents.getText().contains("StatusUpdate: 2001")));
		StandIn.state("cover-open paper-low");
		assertTrue(Devices.until(() -> frame.chkCoverOpen.isSelected()));
		StandIn.state("paper-low");
		assertTrue(Devices.until(() -> frame.chkLowPaper.isSelected() && !frame.chkCoverOpen.isSelected()));
		StandIn.state("paper-out");
		assertTrue(Devices.until(() -> frame.chkNoPaper.isSelected()));
		Devices.press(() -> frame.btnPrintNormal_actionPerformed(null));
		// With paper out, a print is refused with 114 (JPOS_E_EXTENDED) and an extended code of
		// 203.
		assertTrue(frame.lblResult.getText(), frame.lblResult.getText().startsWith("ErrorCode=114, ExtendCode=203"));
	}

	@Test
	public void propertiesRefreshAndSetters() throws Exception
	{
		// 48 line chars is the value before any setter in this test runs.
		Devices.press(() -> frame.btnPropRefresh_actionPerformed(null));
		assertTrue(frame.txtProperties.getText(), frame.txtProperties.getText().contains("RecLineChars = 48"));
		frame.txtCharSet.setText("437");
		press(() -> frame.btnCharSet_actionPerformed(null), "setCharacterSet OK");
		frame.txtRecLineChars.setText("64");
		press(() -> frame.btnRecLineChars_actionPerformed(null), "setRecLineChars OK");
		frame.txtRecLineSpaceing.setText("30");
		press(() -> frame.btnRecLineSpace_actionPerformed(null), "setRecLineSpaceing OK");
		// code page 437, font B, spacing 30 dots
		assertTrue(Devices.hex("lr3000"), printed("1B 74 00 1B 4D 01 1D 21 00 1B 33 1E"));
		frame.cmbMapMode.setSelectedIndex(3);
		// Map mode index 3 makes lengths come back in 0.01 mm.
		press(() -> frame.btnMapMode_actionPerformed(null), "setMapMode OK");
		// the 608 dots (76 mm) of a line in 0.01 mm
		assertEquals(7600, frame.m_printer.getRecLineWidth());
		frame.txtCharSet.setText("1252");
		Devices.press(() -> frame.btnCharSet_actionPerformed(null));
		// Code page 1252 is refused with 106, while 437 was accepted.
		assertTrue(frame.lblResult.getText(), frame.lblResult.getText().startsWith("ErrorCode=106"));
	}

	@Test
	public void unsupportedOrMissingInputIsRefused() throws Exception
	{
		// ESC|sL is refused by validateData.
		frame.txtEsc.setText(ESC + "|sL");
		Devices.press(() -> frame.btnValidate_actionPerformed(null));
		assertTrue(frame.lblResult.getText(), frame.lblResult.getText().startsWith("ErrorCode=106"));
		frame.cmbSymboly.setSelectedIndex(25); // Maxicode
		Devices.press(() -> frame.btnBarcode_actionPerformed(null));
		assertTrue(frame.lblResult.getText(), frame.lblResult.getText().startsWith("ErrorCode=106"));
		frame.txtPicName.setText(new File(System.getenv("POS_DEVICES"), "missing.bmp").getPath());
		Devices.press(() -> frame.btnBitmap_actionPerformed(null));
		// A file that does not exist gives 109 (JPOS_E_NOEXIST).
		assertTrue(frame.lblResult.getText(), frame.lblResult.getText().startsWith("ErrorCode=109"));
		Devices.press(() -> frame.chkEnable.setSelected(false));
		Devices.press(() -> frame.btnPrintNormal_actionPerformed(null));
		// After disabling, printNormal fails with 105 (JPOS_E_DISABLED).
		assertTrue(frame.lblResult.getText(), frame.lblResult.getText().startsWith("ErrorCode=105"));
		// After a pause the file must still be empty, so none of the refused calls sent any bytes.
		Thread.sleep(300);
		assertEquals("", Devices.hex("lr3000"));
	}

	@Test
	public void firmwareIsDownloadedThroughTheBootloader() throws Exception
	{
		// The bytes follow i*7 cut to a byte; for example, i = 40 gives 280, which is stored as
		// 24.
		byte[] firmware = new byte[5000];
		for (int i = 0; i < firmware.length; i++)
			firmware[i] = (byte) (i * 7);
		// the last 4 bytes: the load address 0x01008000, low byte first
		System.arraycopy(new byte[] {0x00, (byte) 0x80, 0x00, 0x01}, 0, firmware, firmware.length - 4, 4);
		File file = new File(System.getenv("POS_DEVICES"), "fw.bin");
		Files.write(file.toPath(), firmware);
		Devices.file("lr3000.firmware").delete();
		frame.txtFirmware.setText(file.getPath());
		press(() -> frame.btnUpdateFirmware_actionPerformed(null), "UpdateFirmware OK");
		// Polls for up to 60 s for the completion event without failing on timeout; the assertions
		// below report what actually arrived.
		long end = System.currentTimeMillis() + 60000;
		while (!frame.txtEvents.getText().contains("StatusUpdate: 2200") && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertTrue(frame.txtEvents.getText(), frame.txtEvents.getText().contains("StatusUpdate: 2181"));
		assertTrue(frame.txtEvents.getText(), frame.txtEvents.getText().contains("StatusUpdate: 2200"));
		assertArrayEquals(firmware, Files.readAllBytes(Devices.file("lr3000.firmware").toPath()));
	}

	@Test
	public void condensedOffWhileDoubleWideKeepsTheDoubleWidthCount() throws Exception
	{
		frame.txtEsc.setText(ESC + "|2C" + ESC + "|2fTx");
		press(() -> frame.btnPrintEsc_actionPerformed(null), "printNormal OK");
		// ESC|2C with ESC|2f gives 32; ESC|1f then gives 24 while double wide stays on, the same
		// count the first test reads for double wide alone.
		assertEquals(32, frame.m_printer.getRecLineChars());
		frame.txtEsc.setText(ESC + "|1fTy");
		press(() -> frame.btnPrintEsc_actionPerformed(null), "printNormal OK");
		assertEquals(24, frame.m_printer.getRecLineChars());
	}

	@Test
	public void failedAsyncOutputSendsAnErrorEvent() throws Exception
	{
		// A StringBuffer is synchronized, so appends from the event thread and reads from the
		// polling lambda do not race.
		StringBuffer errors = new StringBuffer();
		frame.m_printer.addErrorListener(e -> errors.append(e.getErrorCode() + "/" + e.getErrorLocus() + " "));
		// COM7 is attached so the reopen on it succeeds, and then it is detached and replaced by a
		// directory while the printer stays enabled.
		Devices.attach("COM7");
		reopenOn("Interface", "COM7");
		Devices.press(() -> frame.chkAsync.setSelected(true));
		Devices.detach("COM7");
		Devices.file("COM7").mkdir(); // the port can no longer be written
		try
		{
			// In async mode, printNormal still reports success; the failure arrives later as error
			// 111 at the output locus.
			press(() -> frame.btnPrintNormal_actionPerformed(null), "PrintNormal successfully");
			assertTrue(Devices.until(() -> errors.toString().contains("111/" + jpos.JposConst.JPOS_EL_OUTPUT)));
		}
		finally
		{
			// Removing the directory lets a later attach of COM7 work again.
			Devices.file("COM7").delete();
		}
	}

	@Test
	public void clearOutputDuringALongAsyncPrintKeepsTheOutputAfterIt() throws Exception
	{
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// The printer is reopened on this server, and the accepted link is not read until
		// readLater starts.
		Socket link = reopenOn("Port", server);
		Devices.press(() -> frame.chkAsync.setSelected(true));
		// 6 MB is more than the socket buffers hold, so the async worker stays blocked in its
		// write.
		frame.m_printer.printNormal(jpos.POSPrinterConst.PTR_S_RECEIPT, longText());
		Thread.sleep(500); // the printer takes nothing yet
		frame.m_printer.clearOutput();
		frame.m_printer.printNormal(jpos.POSPrinterConst.PTR_S_RECEIPT, "AFTER\n");
		// Reading starts at once; AFTER must arrive, showing that the print queued after
		// clearOutput is not dropped with the cleared one.
		StringBuffer got = readLater(link, 0);
		assertTrue(Devices.until(() -> got.indexOf("AFTER") >= 0));
		server.close();
	}

	@Test
	public void disableDuringALongAsyncPrintLeavesNoWorkerBehind() throws Exception
	{
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Socket link = reopenOn("Port", server);
		Devices.press(() -> frame.chkAsync.setSelected(true));
		frame.m_printer.printNormal(jpos.POSPrinterConst.PTR_S_RECEIPT, longText());
		Thread.sleep(500); // the printer takes nothing yet
		// The reader starts draining only after 4 s, so the disable happens while the worker is
		// still stuck on the full link.
		readLater(link, 4000);
		// Afterwards, every live thread's stack is scanned for a PrinterAsyncManager.run frame,
		// and any one found fails the test.
		Devices.press(() -> frame.chkEnable.setSelected(false));
		// the queue's worker has ended, so a new enable cannot start a second one beside it
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				assertFalse(e.getClassName().endsWith(".PrinterAsyncManager") && e.getMethodName().equals("run"));
		server.close();
	}

	/** A receipt of 6 MB, more than the link holds while the printer takes nothing. */
	private String longText()
	{
		// 6,000,000 dots after the LONG prefix make 6,000,004 chars in all.
		char[] dots = new char[6000000];
		java.util.Arrays.fill(dots, '.');
		return "LONG" + new String(dots);
	}

	/**
	 * Closes the printer and opens, claims and enables it again with the entry's property set to
	 * the value (a server socket: its port, returning the printer's link), then puts it back.
	 */
	private Socket reopenOn(String name, Object value) throws Exception
	{
		// The change is made on the entry object held by the loader's registry, which the reopen
		// reads.
		jpos.config.JposEntry entry = jpos.loader.JposServiceLoader.getManager().getEntryRegistry().getJposEntry("LR3000");
		Object old = entry.getPropertyValue(name);
		Devices.press(() -> {
			frame.btnPrinterClose_actionPerformed(null);
			frame.chkEnable.setSelected(false);
		});
		// A server socket is stored as its local port, wrapped as an Integer; any other value is
		// stored as given.
		entry.modifyPropertyValue(name, value instanceof ServerSocket ? Integer.valueOf(((ServerSocket) value).getLocalPort()) : value);
		try
		{
			press(() -> {
				frame.btnOpen_actionPerformed(null);
				frame.btnClaim_actionPerformed(null);
				frame.chkEnable.setSelected(true);
			}, "Device Enabled");
		}
		finally
		{
			// The old value is restored after the device is enabled, even if enabling fails, so
			// later tests see the entry unchanged.
			entry.modifyPropertyValue(name, old);
		}
		// accept returns the connection that the enable made, which the server's backlog has kept
		// pending until now; null is returned for other values.
		return value instanceof ServerSocket ? ((ServerSocket) value).accept() : null;
	}

	/** After the delay, reads what the printer sends on the link, as ISO-8859-1 text. */
	private StringBuffer readLater(Socket link, long millis)
	{
		StringBuffer got = new StringBuffer();
		// Any read error, such as the link closing, just ends the thread; the loop also ends at
		// end of stream, where read returns -1.
		Thread reader = new Thread(() -> {
			try
			{
				Thread.sleep(millis);
				byte[] buf = new byte[65536];
				int n;
				while ((n = link.getInputStream().read(buf)) > 0)
					got.append(new String(buf, 0, n, "ISO-8859-1"));
			}
			catch (Exception e)
			{
			}
		});
		// A daemon thread, so a reader still blocked on the link does not keep the JVM running.
		reader.setDaemon(true);
		reader.start();
		return got;
	}
}
