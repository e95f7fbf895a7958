package com.garmelio;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helper: the port files of the device stand-ins and the program's message dialogs. */
public class Devices
{
	public static File file(String name)
	{
		return new File(System.getenv("POS_DEVICES"), name);
	}

	/** Attaches a device: an empty port file. */
	public static void attach(String name) throws IOException
	{
		file(name).getParentFile().mkdirs();
		new FileOutputStream(file(name)).close();
		new File(file(name).getPath() + ".in").delete();
	}

	public static void detach(String name)
	{
		file(name).delete();
	}

	/** The bytes the device received, as upper-case hex pairs separated by spaces. */
	public static String hex(String name) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : Files.readAllBytes(file(name).toPath()))
			sb.append(sb.length() > 0 ? " " : "").append(String.format("%02X", b & 0xff));
		return sb.toString();
	}

	public static String text(String name) throws IOException
	{
		return new String(Files.readAllBytes(file(name).toPath()), "ISO-8859-1");
	}

	public static void clear(String name) throws IOException
	{
		new FileOutputStream(file(name)).close();
	}

	/**
	 * Runs the action on the event thread and returns the message of the dialog it shows
	 * (closing it), or null when none shows within the time.
	 */
	public static String dialogOf(Runnable action, long millis) throws Exception
	{
		SwingUtilities.invokeLater(action);
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
			{
				if (w instanceof JDialog && w.isShowing())
				{
					JOptionPane pane = find((JDialog) w);
					if (pane != null)
					{
						String message = String.valueOf(pane.getMessage());
						SwingUtilities.invokeAndWait(() -> w.dispose());
						return message;
					}
				}
			}
			Thread.sleep(20);
		}
		return null;
	}

	private static JOptionPane find(java.awt.Container c)
	{
		for (java.awt.Component k : c.getComponents())
		{
			if (k instanceof JOptionPane)
				return (JOptionPane) k;
			if (k instanceof java.awt.Container)
			{
				JOptionPane p = find((java.awt.Container) k);
				if (p != null)
					return p;
			}
		}
		return null;
	}

	/** Appends a line to a device's file (e.g. a key record to a hook file). */
	public static void append(String name, String line) throws IOException
	{
		java.io.FileWriter w = new java.io.FileWriter(file(name), true);
		w.write(line + "\n");
		w.close();
	}

	/** Waits up to ten seconds for the condition; fails when it does not come true. */
	public static boolean until(java.util.concurrent.Callable<Boolean> done) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < end)
			Thread.sleep(20);
		org.junit.Assert.assertTrue("timed out", done.call());
		return true;
	}

	/** Waits for a showing window of the type (e.g. a dialog the action opened) and returns it. */
	public static <T extends Window> T window(Class<T> type) throws Exception
	{
		Object[] found = new Object[1];
		until(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found[0] = w;
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	/**
	 * Runs the action on the event thread and waits for it; a message dialog that it shows
	 * fails the test with the dialog's message.
	 */
	public static void press(Runnable action) throws Exception
	{
		final boolean[] done = new boolean[1];
		final RuntimeException[] thrown = new RuntimeException[1];
		SwingUtilities.invokeLater(() -> {
			try { action.run(); } catch (RuntimeException e) { thrown[0] = e; }
			done[0] = true;
		});
		String message = null;
		long end = System.currentTimeMillis() + 60000;
		while (!done[0] && message == null && System.currentTimeMillis() < end)
			message = dialogOf(() -> { }, 50);
		if (message != null)
			throw new AssertionError("dialog: " + message);
		if (!done[0])
			throw new AssertionError("the action did not end");
		if (thrown[0] != null)
			throw thrown[0];
	}
}
