/*
 * Produces the 32-character lower-case hex MD5 of a string.
 */
package com.netease.nusdk.a;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest: lower-case hex MD5 of the text's UTF-8 bytes.
 */
public class Md5 {
	public static String hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte x : digest) {
				// The mask makes a byte like -1 print as ff, always as two digits.
				hex.append(String.format("%02x", x & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this exception is wrapped as unchecked.
			throw new IllegalStateException(e);
		}
	}
}
