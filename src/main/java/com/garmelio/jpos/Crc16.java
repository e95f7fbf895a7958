package com.garmelio.jpos;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Description: Table-driven CRC-16/CCITT (polynomial 0x1021, initial value 0xFFFF, no reflection,
 * no final xor; "123456789" gives 0x29B1), used by the firmware download.
 **/
public class Crc16 {

	private static int[] m_table;

	public static void MakeTable() {
		if (m_table != null)
			return;
		int[] table = new int[256];
		for (int i = 0; i < 256; i++) {
			int crc = i << 8;
			for (int bit = 0; bit < 8; bit++)
				crc = ((crc & 0x8000) != 0) ? (crc << 1) ^ 0x1021 : crc << 1;
			table[i] = crc & 0xFFFF;
		}
		m_table = table;
	}

	private static int update(int crc, int b) {
		return ((crc << 8) ^ m_table[((crc >> 8) ^ b) & 0xFF]) & 0xFFFF;
	}

	/** CRC of the next len bytes of the file, from its current position. */
	public static int GetCRC16(RandomAccessFile f, long len) throws IOException {
		int crc = 0xFFFF;
		byte[] buf = new byte[4096];
		while (len > 0) {
			int n = f.read(buf, 0, (int) Math.min(buf.length, len));
			if (n <= 0)
				break;
			for (int i = 0; i < n; i++)
				crc = update(crc, buf[i]);
			len -= n;
		}
		return crc;
	}

	/** CRC of len bytes of buf from offset on. */
	public static int GetCRC16(byte[] buf, int len, int offset) {
		int crc = 0xFFFF;
		for (int i = offset; i < offset + len; i++)
			crc = update(crc, buf[i]);
		return crc;
	}
}
