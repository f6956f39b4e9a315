package com.netease.npsdk.usercenter.info;

import android.content.Context;

/**
 * Whether the login was saved (prefs "npsdk_access").
 */
public class AcessInfo {

    /**
     * apply writes asynchronously: the value is visible in memory at once but may reach disk
     * later.
     */
    public static void savaUserLoginInfo(Context context, boolean saved) {
        context.getSharedPreferences("npsdk_access", Context.MODE_PRIVATE).edit().putBoolean("login_saved", saved).apply();
    }
}
