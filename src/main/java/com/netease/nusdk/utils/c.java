package com.netease.nusdk.utils;

import android.util.Log;

/**
 * Debug log.
 */
public class c {
	public static void b(String tag, String msg) {
		Log.d(tag, msg);
	}
}
