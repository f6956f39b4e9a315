/*
 * Holds static helpers that read the device configuration, compare millisecond timestamps, and
 * report device details. upLoadInfo builds a JSON object and hands it to HttpUtils.postAsync,
 * which sends it in the background.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

public class ToolUtils {

    /** The device language, e.g. "en" or "zh-TW". */
    public static String getLanguage(Context context) {
        java.util.Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // Language "zh" with country "TW" gives "zh-TW"; an empty country gives just "en".
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    public static boolean isLandScreen(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** True when now falls on a later calendar day than last. */
    public static boolean isYeasterDay(long last, long now) {
        // Day 365 of one year gives year*1000+365, and day 1 of the next gives (year+1)*1000+1,
        // which is larger, so the result is true; a now earlier than last gives false.
        return dayOf(now) > dayOf(last);
    }

    /** True once LoginInfo.mInterval hours have passed since last. */
    public static boolean isLoginPrompt(long last, long now) {
        // With mInterval 24 the threshold is 24 × 3,600,000 = 86,400,000 ms; a last of 0 is almost
        // always past it.
        return now - last >= LoginInfo.mInterval * 3600000L;
    }

    /** Reports the logged-in user's device to the statistics server, fire and forget. */
    public static void upLoadInfo(Context context) {
        try {
            JSONObject info = new JSONObject();
            info.put("event", "device");
            info.put("appId", IUtils.getMiddleAppid());
            info.put("userId", UserInfo.getUserId());
            info.put("model", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("android", Build.VERSION.SDK_INT);
            info.put("lang", getLanguage(context));
            // postAsync only queues the request, so this method returns before anything is sent,
            // and a failed send is only logged.
            HttpUtils.postAsync(NPConst.STATISTIC_URL, info.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static long dayOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // The day of the year is at most 366, below 1000, so these keys order by year and then by
        // day; Calendar.getInstance uses the default time zone, so day changes follow local
        // midnight.
        return c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR);
    }
}
