/*
 * Replacement for the walle channel reader, an outside library that is not served. It reads the
 * channel that packaging wrote into the APK Signing Block of the app's own APK: the block sits just
 * before the ZIP central directory, and the pair with id 0x71777777 holds JSON with "channel".
 * Null where the APK has no such block.
 */
package com.midatec.pujia8interface.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WalleChannelReader {
	private static final int CHANNEL_BLOCK_ID = 0x71777777;
	private static final int EOCD_SIGNATURE = 0x06054b50;
	private static final int EOCD_SIZE = 22;
	private static final String BLOCK_MAGIC = "APK Sig Block 42";

	public static String getChannel(Context context) {
		try {
			RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r");
			try {
				return readChannel(apk);
			} finally {
				apk.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static String readChannel(RandomAccessFile apk) throws Exception {
		long tailLength = Math.min(apk.length(), EOCD_SIZE + 0xffff);
		ByteBuffer tail = read(apk, apk.length() - tailLength, tailLength);
		for (int at = (int) tailLength - EOCD_SIZE; at >= 0; at--) {
			if (tail.getInt(at) == EOCD_SIGNATURE) {
				long centralDirectory = tail.getInt(at + 16) & 0xffffffffL;
				return readBlock(apk, centralDirectory);
			}
		}
		return null;
	}

	private static String readBlock(RandomAccessFile apk, long centralDirectory) throws Exception {
		if (centralDirectory < 24) {
			return null;
		}
		ByteBuffer footer = read(apk, centralDirectory - 24, 24);
		if (!BLOCK_MAGIC.equals(new String(footer.array(), 8, 16, "US-ASCII"))) {
			return null;
		}
		long size = footer.getLong(0);
		ByteBuffer pairs = read(apk, centralDirectory - size, size - 24);
		while (pairs.remaining() >= 12) {
			long length = pairs.getLong();
			int id = pairs.getInt();
			if (id == CHANNEL_BLOCK_ID) {
				byte[] value = new byte[(int) length - 4];
				pairs.get(value);
				return new JSONObject(new String(value, "UTF-8")).optString("channel", null);
			}
			pairs.position(pairs.position() + (int) length - 4);
		}
		return null;
	}

	private static ByteBuffer read(RandomAccessFile apk, long offset, long length) throws IOException {
		byte[] bytes = new byte[(int) length];
		apk.seek(offset);
		apk.readFully(bytes);
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}
}
