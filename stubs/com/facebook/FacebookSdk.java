/*
 * Stand-in for the Facebook SDK's entry point (com.facebook.FacebookSdk): it only records that the
 * SDK was initialised.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean initialized;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context) {
        initialized = true;
    }
}
