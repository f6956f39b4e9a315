package com.netease.nusdk.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads little-endian values in turn from part of a byte array; a read past the end throws.
 */
public class LittleEndianReader {
	private final ByteBuffer buffer;

	public LittleEndianReader(byte[] data, int offset, int length) {
		// Reads run from offset up to offset + length; a range outside data throws
		// IndexOutOfBoundsException here, not at the first read.
		buffer = ByteBuffer.wrap(data, offset, length).order(ByteOrder.LITTLE_ENDIAN);
	}

	public int readInt() {
		// The bytes 01 00 00 00 read as 1.
		return buffer.getInt();
	}

	public long readLong() {
		return buffer.getLong();
	}
}
