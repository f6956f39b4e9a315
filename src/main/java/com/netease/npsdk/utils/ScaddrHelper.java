/*
 * Reads the SMS centre address of one SIM slot through that subscription's SmsManager.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.telephony.SmsManager;

public class ScaddrHelper {

    /** The SMS centre address of a SIM slot, or "". */
    public static String getScaddr(Context context, int slot) {
        try {
            String addr = SmsManager.getSmsManagerForSubscriptionId(AndroidUtils.subscriptionId(context, slot)).getSmscAddress();
            return addr == null ? "" : addr;
        } catch (Exception e) {
            return "";
        }
    }
}
