/*
 * Debug logging under the tag npsdk; messages are dropped until setDebug(true).
 */
package com.netease.npsdk.utils;

import android.util.Log;

public class LogHelper {
    private static boolean debug = false;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void log(String msg) {
        if (debug) {
            Log.d("npsdk", String.valueOf(msg));
        }
    }
}
