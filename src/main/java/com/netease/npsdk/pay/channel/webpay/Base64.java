package com.netease.npsdk.pay.channel.webpay;

/**
 * Base64 for the web pay parameters.
 */
public class Base64 {
    /** URL-safe alphabet, no padding, no line breaks. */
    public static String encodeBase64URLSafeString(byte[] data) {
        // The output holds only A-Z, a-z, 0-9, '-' and '_', so it can go into a URL without
        // escaping.
        return android.util.Base64.encodeToString(data,
                android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
    }
}
