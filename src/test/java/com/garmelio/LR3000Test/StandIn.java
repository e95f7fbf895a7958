package com.garmelio.LR3000Test;

import java.nio.file.Files;

import com.garmelio.Devices;

import jpos.loader.JposServiceLoader;

/** Test helper: the LR3000 printer stand-in, started once, with the "LR3000" entry pointing at it. */
public class StandIn
{
	static int port;

	/** Starts the stand-in (once) and empties its port file and state. */
	static void reset() throws Exception
	{
		if (port == 0)
		{
			port = lr3000.PrinterStandIn.start(0).socket.getLocalPort();
			setPort(port);
		}
		Devices.attach("lr3000");
		state("");
	}

	static void setPort(int p)
	{
		JposServiceLoader.getManager().getEntryRegistry().getJposEntry("LR3000").modifyPropertyValue("Port", Integer.valueOf(p));
	}

	/** Sets the stand-in's state words (e.g. "drawer-open"). */
	static void state(String words) throws Exception
	{
		Files.write(Devices.file("lr3000.state").toPath(), words.getBytes());
	}
}
