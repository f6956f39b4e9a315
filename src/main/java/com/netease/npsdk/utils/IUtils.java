package com.netease.npsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * npsdk's process state: the game's ids on the server (manifest meta-data npsdk_appid and
 * npsdk_channelid, 0 before init), and whether init ran and a user is logged in now.
 */
public class IUtils {
    private static long middleAppid;
    private static long middleChannelId;
    private static boolean initFlag;
    private static boolean loginFlag;
    private static long payType;

    /**
     * On any failure the ids not yet parsed keep their old values (0 before init), and the cause
     * is only logged.
     */
    public static void init(Context context) {
        AndroidUtils.setApplicationContext(context);
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // String.valueOf lets integer and string meta-data parse alike. A missing key becomes
            // "null", which throws and is logged.
            middleAppid = Long.parseLong(String.valueOf(meta.get("npsdk_appid")).trim());
            // Reached only if the appid parsed.
            middleChannelId = Long.parseLong(String.valueOf(meta.get("npsdk_channelid")).trim());
        } catch (Exception e) {
            LogHelper.log("IUtils.init: no npsdk ids in the manifest " + e);
        }
    }

    public static long getMiddleAppid() {
        return middleAppid;
    }

    public static long getMiddleChannelId() {
        return middleChannelId;
    }

    /**
     * The channel id as decimal text, "0" before init.
     */
    public static String getChannelId() {
        return String.valueOf(middleChannelId);
    }

    public static boolean getInitFlag() {
        return initFlag;
    }

    public static void setInitFlag(boolean flag) {
        initFlag = flag;
    }

    public static boolean getLoginFlag() {
        return loginFlag;
    }

    public static void setLoginFlag(boolean flag) {
        loginFlag = flag;
    }

    /** The pay type bits of the last pay info reply. */
    public static long getPayType() {
        return payType;
    }

    public static void setPayType(long type) {
        payType = type;
    }
}
