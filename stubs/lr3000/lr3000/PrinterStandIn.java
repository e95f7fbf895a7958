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
 * A drawer kick (ESC p) adds "drawer-open"; removing the word closes the drawer. After the boot
 * message GS FF "BL" CR FF a link talks to the bootloader (firmware download, see Bootloader).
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
			byte[] buf = new byte[8192];
			byte[] data = new byte[0];
			Bootloader boot = null;
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			int n;
			while ((n = in.read(buf)) > 0)
			{
				byte[] more = new byte[data.length + n];
				System.arraycopy(data, 0, more, 0, data.length);
				System.arraycopy(buf, 0, more, data.length, n);
				data = more;
				int i = 0;
				while (i < data.length)
				{
					int used = boot != null ? boot.take(data, i, out) : 0;
					if (boot != null && used == 0)
						break;
					if (boot != null)
					{
						i += used;
						continue;
					}
					// an escape at the end waits for the bytes that follow it
					int need = data[i] == 0x10 ? 3 : data[i] == 0x1B ? 2 : data[i] == 0x1D ? (i + 1 < data.length && data[i + 1] == (byte) 0xFF ? 6 : 2) : 1;
					if (i + need > data.length)
						break;
					if (data[i] == 0x10 && data[i + 1] == 0x04)
					{
						out.write(status(data[i + 2]));
						i += 3;
						continue;
					}
					if (need == 6 && data[i + 2] == 'B' && data[i + 3] == 'L')
					{
						// the boot message: this link now talks to the bootloader
						boot = new Bootloader();
						i += 6;
						continue;
					}
					if (data[i] == 0x1B && data[i + 1] == 'p')
						setState("drawer-open");
					printed.write(data[i++]);
				}
				data = java.util.Arrays.copyOfRange(data, i, data.length);
				print(printed);
				out.flush();
			}
			link.close();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The bootloader's side of a firmware download: sync 55 AA F0 0F (answer 0F F0 AA 55), a
	 * 12-byte header (address, size, file CRC, header CRC; answer ACK 0), then packets 02, number,
	 * length, data, CRC (answer ACK and the number of the packet it wants next). The image is
	 * written to $POS_DEVICES/lr3000.firmware once its CRC is right. CRCs: CRC-16/CCITT, 0xFFFF.
	 */
	static class Bootloader
	{
		int phase, size, fileCrc, next;
		ByteArrayOutputStream image = new ByteArrayOutputStream();

		/** Handles the bytes from i on; returns how many it used, 0 when it needs more. */
		int take(byte[] d, int i, OutputStream out) throws Exception
		{
			int left = d.length - i;
			if (phase == 0)
			{
				if (left < 4)
					return 0;
				if (d[i] == 0x55 && d[i + 1] == (byte) 0xAA && d[i + 2] == (byte) 0xF0 && d[i + 3] == 0x0F)
				{
					out.write(new byte[] {0x0F, (byte) 0xF0, (byte) 0xAA, 0x55});
					phase = 1;
					return 4;
				}
				return 1;
			}
			if (phase == 1)
			{
				if (left < 12)
					return 0;
				boolean ok = crc(d, i, 10) == le(d, i + 10, 2);
				out.write(new byte[] {ok ? (byte) 6 : 0, 0});
				if (ok)
				{
					size = le(d, i + 4, 4);
					fileCrc = le(d, i + 8, 2);
					phase = 2;
				}
				return 12;
			}
			if (phase != 2 || d[i] != 2)
				return 1;
			if (left < 4 || left < 6 + le(d, i + 2, 2))
				return 0;
			int n = le(d, i + 2, 2);
			if ((d[i + 1] & 0xFF) == next && crc(d, i + 4, n) == le(d, i + 4 + n, 2))
			{
				image.write(d, i + 4, n);
				next = (next + 1) & 0xFF;
			}
			out.write(new byte[] {6, (byte) next});
			if (image.size() >= size)
			{
				byte[] bytes = image.toByteArray();
				if (crc(bytes, 0, bytes.length) == fileCrc)
					Files.write(file(".firmware").toPath(), bytes);
				phase = 3;
			}
			return 6 + n;
		}

		static int le(byte[] d, int i, int n)
		{
			int v = 0;
			for (int k = n - 1; k >= 0; k--)
				v = v << 8 | (d[i + k] & 0xFF);
			return v;
		}

		static int crc(byte[] d, int i, int n)
		{
			int crc = 0xFFFF;
			for (int k = i; k < i + n; k++)
			{
				crc ^= (d[k] & 0xFF) << 8;
				for (int bit = 0; bit < 8; bit++)
					crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
			return crc & 0xFFFF;
		}
	}

	/** DLE EOT 1: bit 2 drawer pin high (open), bit 3 offline; DLE EOT 4: bit 7 cover closed, bit 2 paper out, bit 1 near end. */
	static int status(int n) throws Exception
	{
		if (n == 1)
			return 0x12 | (state("drawer-open") ? 0x04 : 0) | (state("offline") ? 0x08 : 0);
		return (state("cover-open") ? 0 : 0x80) | (state("paper-out") ? 0x04 : 0) | (state("paper-low") ? 0x02 : 0);
	}
}
