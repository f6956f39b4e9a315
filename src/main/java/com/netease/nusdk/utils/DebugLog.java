/*
 * Writes each message at debug level under the given tag, with no switch.
 */
package com.netease.nusdk.utils;

import android.util.Log;

/**
 * Debug log.
 */
public class DebugLog {
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
