package lr3000;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Stand-in for the LR3000 receipt printer, which cannot be had here: a TCP server on this machine
 * (port: first argument, default 9100; the registry entry's "Interface" and "Port" point at it).
 * The bytes it receives are appended to $POS_DEVICES/lr3000. It answers the status requests
 * DLE EOT 1 and DLE EOT 4 (kept out of the file) from its state, the words in
 * $POS_DEVICES/lr3000.state: "offline", "cover-open", "paper-out", "paper-low", "drawer-open".
 * A drawer kick (ESC p) adds "drawer-open"; removing the word closes the drawer.
 */
public class PrinterStandIn
{
	public static void main(String[] args) throws Exception
	{
		start(args.length > 0 ? Integer.parseInt(args[0]) : 9100).join();
	}

	/** Listens on the port of this machine (0: any free one, see the server's socket). */
	public static Server start(int port) throws Exception
	{
		Server server = new Server(new ServerSocket(port, 5, InetAddress.getLoopbackAddress()));
		server.setDaemon(true);
		server.start();
		return server;
	}

	public static File file(String suffix)
	{
		return new File(System.getenv("POS_DEVICES"), "lr3000" + suffix);
	}

	static synchronized boolean state(String word) throws Exception
	{
		File f = file(".state");
		return f.exists() && (" " + new String(Files.readAllBytes(f.toPath())).replaceAll("\\s+", " ") + " ").contains(" " + word + " ");
	}

	static synchronized void setState(String word) throws Exception
	{
		if (!state(word))
			Files.write(file(".state").toPath(), (" " + word).getBytes(), java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
	}

	static synchronized void print(ByteArrayOutputStream bytes) throws Exception
	{
		FileOutputStream out = new FileOutputStream(file(""), true);
		bytes.writeTo(out);
		out.close();
		bytes.reset();
	}

	public static class Server extends Thread
	{
		public final ServerSocket socket;

		Server(ServerSocket socket)
		{
			this.socket = socket;
		}

		public void run()
		{
			try
			{
				while (true)
				{
					final Socket link = socket.accept();
					Thread t = new Thread() { public void run() { serve(link); } };
					t.setDaemon(true);
					t.start();
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	static void serve(Socket link)
	{
		try
		{
			InputStream in = link.getInputStream();
			OutputStream out = link.getOutputStream();
			byte[] buf = new byte[4096];
			byte[] pending = new byte[0];
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			int n;
			while ((n = in.read(buf)) > 0)
			{
				byte[] data = new byte[pending.length + n];
				System.arraycopy(pending, 0, data, 0, pending.length);
				System.arraycopy(buf, 0, data, pending.length, n);
				int i = 0;
				for (; i < data.length; i++)
				{
					// an escape at the end waits for the bytes that follow it
					if ((data[i] == 0x10 || data[i] == 0x1B) && i + (data[i] == 0x10 ? 2 : 1) >= data.length)
						break;
					if (data[i] == 0x10 && data[i + 1] == 0x04)
					{
						out.write(status(data[i + 2]));
						i += 2;
						continue;
					}
					if (data[i] == 0x1B && data[i + 1] == 'p')
						setState("drawer-open");
					printed.write(data[i]);
				}
				pending = new byte[data.length - i];
				System.arraycopy(data, i, pending, 0, pending.length);
				print(printed);
				out.flush();
			}
			link.close();
		}
		catch (Exception e)
		{
		}
	}

	/** DLE EOT 1: bit 2 drawer pin high (open), bit 3 offline; DLE EOT 4: bit 7 cover closed, bit 5 error, bit 2 paper out, bit 1 near end. */
	static int status(int n) throws Exception
	{
		boolean offline = state("offline");
		if (n == 1)
			return 0x12 | (state("drawer-open") ? 0x04 : 0) | (offline ? 0x08 : 0);
		return (state("cover-open") ? 0 : 0x80) | (offline ? 0x20 : 0) | (state("paper-out") ? 0x04 : 0) | (state("paper-low") ? 0x02 : 0);
	}
}
