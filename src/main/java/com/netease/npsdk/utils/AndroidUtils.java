/*
 * Reads SIM facts per slot through TelephonyManager, using an application context stored in a
 * static field. getIMSI and getPLMN find the slot's subscription id with SubscriptionManager and
 * then use a TelephonyManager bound to that id. Any exception, such as an empty slot, a missing
 * permission or a context that was never set, becomes SIM_STATE_ABSENT or "".
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * SIM facts per slot for the web pay parameters; absent or "" without a SIM or the permission.
 */
public class AndroidUtils {
    private static Context context;

    static void setApplicationContext(Context c) {
        // Only the application context is kept, so a static field never holds on to an activity.
        context = c.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static int getSimState(int slot) {
        try {
            // If setApplicationContext was never called, context is null; the resulting exception
            // is caught and reported as ABSENT.
            return telephony(context).getSimState(slot);
        } catch (Exception e) {
            return TelephonyManager.SIM_STATE_ABSENT;
        }
    }

    public static String getIMSI(int slot) {
        try {
            String imsi = telephony(slot).getSubscriberId();
            // A null subscriber id is turned into "", so callers never get null from this method.
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPLMN(int slot) {
        try {
            return telephony(slot).getSimOperator();
        } catch (Exception e) {
            return "";
        }
    }

    /** The subscription id of a slot; throws when there is none or no permission. */
    static int subscriptionId(Context c, int slot) {
        // For an empty slot the lookup returns null, so the next line throws NullPointerException,
        // which getIMSI and getPLMN catch.
        SubscriptionInfo info = ((SubscriptionManager) c.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE))
                .getActiveSubscriptionInfoForSimSlotIndex(slot);
        return info.getSubscriptionId();
    }

    private static TelephonyManager telephony(int slot) {
        // createForSubscriptionId gives a TelephonyManager whose queries apply to that one
        // subscription rather than the default one.
        return telephony(context).createForSubscriptionId(subscriptionId(context, slot));
    }

    private static TelephonyManager telephony(Context c) {
        return (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
