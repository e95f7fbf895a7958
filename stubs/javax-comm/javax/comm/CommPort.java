/*
 * Stand-in for javax.comm.CommPort (see CommPortIdentifier): an open port whose output stream
 * appends to the port's file in the POS_DEVICES folder.
 */
package javax.comm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CommPort
{
	private final File file;
	private OutputStream out;

	CommPort(File file)
	{
		this.file = file;
	}

	public OutputStream getOutputStream() throws IOException
	{
		if (out == null)
			out = new FileOutputStream(file, true);
		return out;
	}

	public void close()
	{
		try
		{
			if (out != null)
				out.close();
		}
		catch (IOException e)
		{
		}
		out = null;
	}
}
