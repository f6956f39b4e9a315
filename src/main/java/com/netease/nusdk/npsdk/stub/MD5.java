package com.netease.nusdk.npsdk.stub;

public class MD5 {
	/**
	 * Hex MD5 of the data followed by the key.
	 */
	public static String sign(String data, String key) {
		// The key is appended with no separator, so sign("ab", "c") equals sign("a", "bc").
		return com.netease.nusdk.a.Md5.hex(data + key);
	}
}
