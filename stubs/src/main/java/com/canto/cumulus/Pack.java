/*
 * Stand-in for the host's Pack: items under integer keys (a four-character code, or a string number),
 * each with a type and its bytes; getData gives the whole pack as bytes, and Pack(byte[]) reads them back.
 */
package com.canto.cumulus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Pack {

	public static final int PACK_TYPE_BYTE = 0;
	static final int PACK_TYPE_INT = 1;
	static final int PACK_TYPE_STRING = 2;

	private final Map<Integer, Integer> types = new LinkedHashMap<>();
	private final Map<Integer, byte[]> items = new LinkedHashMap<>();

	public Pack() {
	}

	Pack(byte[] data) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			while (in.available() > 0) {
				int key = in.readInt();
				int type = in.readInt();
				byte[] item = new byte[in.readInt()];
				in.readFully(item);
				putItemData(key, type, item);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("not a pack", e);
		}
	}

	public static Pack newRecordPack() {
		return new Pack();
	}

	public static int buildKey(String code) {
		int key = 0;
		for (int i = 0; i < 4; i++)
			key = (key << 8) | (code.charAt(i) & 0xff);
		return key;
	}

	public void putItemData(int key, int type, byte[] data) {
		types.put(key, type);
		items.put(key, data);
	}

	byte[] getItemData(int key) {
		return items.get(key);
	}

	public void putInt(int key, int value) {
		putItemData(key, PACK_TYPE_INT, ByteBuffer.allocate(4).putInt(value).array());
	}

	int getInt(int key) {
		byte[] item = items.get(key);
		return item == null ? 0 : ByteBuffer.wrap(item).getInt();
	}

	public void putString(int key, String value) {
		putItemData(key, PACK_TYPE_STRING, value.getBytes(StandardCharsets.UTF_8));
	}

	public String getString(int key) {
		byte[] item = items.get(key);
		return item == null ? null : new String(item, StandardCharsets.UTF_8);
	}

	/** The whole pack as bytes; the stand-in knows one layout, whatever the format number. */
	public byte[] getData(int format) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			for (Map.Entry<Integer, byte[]> item : items.entrySet()) {
				out.writeInt(item.getKey());
				out.writeInt(types.get(item.getKey()));
				out.writeInt(item.getValue().length);
				out.write(item.getValue());
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}
}
