package com.netease.nusdk.c;

import com.netease.nusdk.utils.GrowableBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A chunk: u16 tag, u32 body length (little-endian), then the body.
 */
public abstract class Chunk {
	private final int tag;

	public Chunk(int tag) {
		this.tag = tag;
	}

	public abstract void write(GrowableBuffer out);

	/**
	 * Subclasses write their fields here.
	 */
	protected abstract void writeFields();

	protected void writeHeader(GrowableBuffer out, int bodyLength) {
		// Six bytes. For example, tag 5 with length 3 gives 05 00 03 00 00 00.
		out.append(ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putShort((short) tag).putInt(bodyLength).array());
	}
}
