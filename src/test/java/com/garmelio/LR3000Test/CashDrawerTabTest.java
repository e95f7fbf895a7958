/*
 * Tests the cash drawer tab of frmMain by calling its action handlers directly with null events on
 * the event thread and reading lblResult, txtCDEvents and the bytes in the lr3000 file. StandIn
 * sets the drawer state and the port number the services use; tests that switch the port restore
 * StandIn.port in a finally block.
 */
package com.garmelio.LR3000Test;

import static org.junit.Assert.*;

import java.net.ServerSocket;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.garmelio.Devices;

/** The CashDrawer tab of the LR3000 test window (frmMain) over the printer stand-in. */
public class CashDrawerTabTest
{
	frmMain frame;

	@Before
	public void setUp() throws Exception
	{
		StandIn.reset();
		Devices.press(() -> frame = new frmMain());
	}

	@After
	public void tearDown() throws Exception
	{
		// The drawer is closed before the printer, then the window is disposed; handlers are
		// called directly with null events.
		Devices.press(() -> {
			frame.btnCDClose_actionPerformed(null);
			frame.btnPrinterClose_actionPerformed(null);
			frame.dispose();
		});
	}

	private void enable() throws Exception
	{
		Devices.press(() -> {
			frame.btnCDOpen_actionPerformed(null);
			frame.btnCDClaim_actionPerformed(null);
			frame.chkCDEnable.setSelected(true);
		});
		assertEquals("CashDrawer: enabled", frame.lblResult.getText());
	}

	@Test
	public void openDrawerKicksItAndWaitForCloseReturnsWhenItCloses() throws Exception
	{
		enable();
		Devices.press(() -> frame.btnOpenCashDrawer_actionPerformed(null));
		assertEquals("CashDrawer: OpenDrawer OK", frame.lblResult.getText());
		// ESC p 0, 100 ms on (50 x 2 ms), 200 ms off
		assertTrue(Devices.hex("lr3000"), Devices.until(() -> Devices.hex("lr3000").endsWith("1B 70 00 32 64")));
		// StatusUpdate 1 is the drawer-open event.
		assertTrue(Devices.until(() -> frame.txtCDEvents.getText().contains("StatusUpdate: 1")));

		// Started without waiting because it does not return until the drawer closes; the label
		// unchanged after 300 ms shows it is still waiting.
		SwingUtilities.invokeLater(() -> frame.btnWaitForClose_actionPerformed(null));
		Thread.sleep(300);
		assertEquals("CashDrawer: OpenDrawer OK", frame.lblResult.getText());
		// An empty state closes the drawer and lets the wait finish.
		StandIn.state("");
		assertTrue(Devices.until(() -> frame.lblResult.getText().equals("CashDrawer: waitForDrawerClose OK")));
		assertTrue(Devices.until(() -> frame.txtCDEvents.getText().contains("StatusUpdate: 0")));

		Devices.press(() -> frame.btnCDRelease.doClick());
		assertEquals("CashDrawer: released", frame.lblResult.getText());
		Devices.press(() -> frame.btnCDClose_actionPerformed(null));
		assertEquals("CashDrawer: Closed", frame.lblResult.getText());
		Devices.press(() -> frame.btnOpenCashDrawer_actionPerformed(null));
		// 101 is the JavaPOS closed code.
		assertTrue(frame.lblResult.getText(), frame.lblResult.getText().startsWith("ErrorCode=101"));
	}

	@Test
	public void healthChecks() throws Exception
	{
		enable();
		Devices.press(() -> frame.btnCDInternal_actionPerformed(null));
		assertEquals("Internal Heath Check: CLOSE DRAWER", frame.lblResult.getText());
		// The drawer-open state flips the internal check from CLOSE DRAWER to OPEN DRAWER.
		StandIn.state("drawer-open");
		Devices.press(() -> frame.btnCDInternal_actionPerformed(null));
		assertEquals("Internal Heath Check: OPEN DRAWER", frame.lblResult.getText());
		Devices.press(() -> frame.btnCDExternal_actionPerformed(null));
		assertTrue(frame.lblResult.getText(), frame.lblResult.getText().startsWith("External Heath Check: To run a self-test"));
		Devices.press(() -> frame.btnCDInteractive_actionPerformed(null));
		assertEquals("Interactive Heath Check: check health level not supported.", frame.lblResult.getText());
	}

	@Test
	public void claimWhileThePrinterHoldsThePortFails() throws Exception
	{
		// The printer buttons claim the same port first.
		Devices.press(() -> {
			frame.btnOpen_actionPerformed(null);
			frame.btnClaim_actionPerformed(null);
		});
		assertEquals("Claimed", frame.lblResult.getText());
		Devices.press(() -> {
			frame.btnCDOpen_actionPerformed(null);
			frame.btnCDClaim_actionPerformed(null);
		});
		// 111 while the printer holds the port; after the printer releases it, the drawer claim
		// succeeds.
		assertTrue(frame.lblResult.getText(), frame.lblResult.getText().startsWith("ErrorCode=111"));
		Devices.press(() -> frame.btnCDClose_actionPerformed(null));
		assertEquals("CashDrawer: Closed", frame.lblResult.getText());
		Devices.press(() -> {
			frame.btnPrinterRelease_actionPerformed(null);
			frame.btnCDOpen_actionPerformed(null);
			frame.btnCDClaim_actionPerformed(null);
		});
		assertEquals("CashDrawer: claimed", frame.lblResult.getText());
	}

	@Test
	public void aPrinterPortThatCannotBeOpenedGivesNoHardware() throws Exception
	{
		// Port 0 asks for a free port; closing the socket leaves a port nothing listens on.
		ServerSocket closed = new ServerSocket(0);
		int dead = closed.getLocalPort();
		StandIn.setPort(dead);
		closed.close();
		try
		{
			Devices.press(() -> {
				frame.btnCDOpen_actionPerformed(null);
				frame.btnCDClaim_actionPerformed(null);
			});
			// 107 is the JavaPOS no-hardware code.
			assertTrue(frame.lblResult.getText(), frame.lblResult.getText().startsWith("ErrorCode=107"));
			// claimed over the working port, an enable over the dead one leaves the drawer disabled
			StandIn.setPort(StandIn.port);
			Devices.press(() -> frame.btnCDClaim_actionPerformed(null));
			StandIn.setPort(dead);
			// The enable fails with 107, so the drawer stays disabled and OpenDrawer then gets
			// 105.
			Devices.press(() -> frame.chkCDEnable.setSelected(true));
			assertTrue(frame.lblResult.getText(), frame.lblResult.getText().startsWith("ErrorCode=107"));
			Devices.press(() -> frame.btnOpenCashDrawer_actionPerformed(null));
			assertTrue(frame.lblResult.getText(), frame.lblResult.getText().startsWith("ErrorCode=105"));
		}
		finally
		{
			StandIn.setPort(StandIn.port);
		}
	}
}
