/*
 * Reads device identifiers, screen size and total memory into static fields when init runs. Model,
 * manufacturer and SDK level come straight from Build on every call. The getters return what the
 * latest init stored; before any init the strings are "" and the numbers 0.
 */
package com.netease.npsdk.base;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device facts for the web pay parameters, captured by init(); "" where a permission is missing.
 */
public class DeviceInfo {
    private static String imei = "";
    private static String macAddress = "";
    private static int screenWidth;
    private static int screenHeight;
    private static long memory;

    public static void init(Context context) {
        // Resets both strings first, so a lookup that fails in a later init leaves "" rather than
        // a value from an earlier call.
        imei = macAddress = "";
        try {
            // getImei throws SecurityException without the phone-state permission; the catch keeps
            // the "" set above.
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
        } catch (Exception e) {
            // no READ_PHONE_STATE
        }
        try {
            macAddress = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                    .getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            // no wifi
        }
        // A lookup can also return null without throwing; mapping null to "" means neither getter
        // ever returns null.
        imei = imei == null ? "" : imei;
        macAddress = macAddress == null ? "" : macAddress;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // totalMem is the device's total memory in bytes as ActivityManager reports it.
        memory = info.totalMem;
    }

    public static String getIMEI() {
        return imei;
    }

    public static String getMacAddress() {
        return macAddress;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static long getMemory() {
        return memory;
    }

    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }
}
