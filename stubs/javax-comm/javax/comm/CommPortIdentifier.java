/*
 * Stand-in for the Java Communications API (javax.comm), which no package registry serves.
 * Only the members the project calls. The ports are the files in the folder named by the
 * environment variable POS_DEVICES: LPT* and lp* are parallel ports, the rest serial; ttyS* and
 * lp* are named /dev/<file> as on Linux. Files ending in .in hold what a device answers and are
 * no ports.
 */
package javax.comm;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class CommPortIdentifier
{
	public static final int PORT_SERIAL = 1;
	public static final int PORT_PARALLEL = 2;

	private final String name;
	private final File file;

	private CommPortIdentifier(File file)
	{
		this.file = file;
		String n = file.getName();
		name = (n.startsWith("tty") || n.startsWith("lp")) ? "/dev/" + n : n;
	}

	public static Enumeration getPortIdentifiers()
	{
		Vector<CommPortIdentifier> ports = new Vector<CommPortIdentifier>();
		File[] files = new File(System.getenv("POS_DEVICES")).listFiles();
		if (files != null)
			for (File f : files)
				if (f.isFile() && !f.getName().endsWith(".in"))
					ports.add(new CommPortIdentifier(f));
		return ports.elements();
	}

	public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException
	{
		for (Enumeration e = getPortIdentifiers(); e.hasMoreElements();)
		{
			CommPortIdentifier id = (CommPortIdentifier) e.nextElement();
			if (id.getName().equals(portName))
				return id;
		}
		throw new NoSuchPortException();
	}

	public String getName()
	{
		return name;
	}

	public int getPortType()
	{
		String n = file.getName();
		return (n.startsWith("LPT") || n.startsWith("lp")) ? PORT_PARALLEL : PORT_SERIAL;
	}

	/** Opens the port: what is written to it is appended to its file. */
	public CommPort open(String appName, int timeout)
	{
		return new CommPort(file);
	}
}
