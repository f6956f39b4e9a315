/*
 * Copies the "history" string from prefs "npsdk_account" into prefs "npsdk_access"; a missing
 * entry is copied as "".
 */
package com.netease.npsdk.usercenter.info;

import android.content.Context;

/**
 * Copies the stored account history into prefs "npsdk_access".
 */
public class HistoryAccountsInfo {

    public static void setHistoryAccount(Context context) {
        String history = context.getSharedPreferences("npsdk_account", Context.MODE_PRIVATE).getString("history", "");
        // apply() writes to disk in the background; the in-memory prefs value is visible at once.
        context.getSharedPreferences("npsdk_access", Context.MODE_PRIVATE).edit().putString("history", history).apply();
    }
}
