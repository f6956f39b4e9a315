package com.netease.npsdk.code;

/**
 * The native encoder of libNPSdk (web pay parameters); the server decodes it.
 */
public class NPSDK {
    static {
        // A missing libNPSdk.so throws UnsatisfiedLinkError on first use of this class.
        System.loadLibrary("NPSdk");
    }

    public static native byte[] NPEncode(byte[] data);
}
