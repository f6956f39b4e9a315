package com.netease.nusdk.utils;

import java.io.ByteArrayOutputStream;

/**
 * A growable byte buffer, written at its end.
 */
public class f extends ByteArrayOutputStream {

	public int b() {
		return size();
	}

	public byte[] a() {
		return toByteArray();
	}

	public void a(byte[] data) {
		write(data, 0, data.length);
	}
}
