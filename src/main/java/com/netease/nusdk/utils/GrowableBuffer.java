package com.netease.nusdk.utils;

import java.io.ByteArrayOutputStream;

/**
 * A growable byte buffer, written at its end.
 */
public class GrowableBuffer extends ByteArrayOutputStream {

	public int length() {
		return size();
	}

	public byte[] bytes() {
		// Each call returns a new copy, so later appends do not show in an array already returned.
		return toByteArray();
	}

	public void append(byte[] data) {
		// A null array throws NullPointerException at data.length; an empty array adds nothing.
		write(data, 0, data.length);
	}
}
