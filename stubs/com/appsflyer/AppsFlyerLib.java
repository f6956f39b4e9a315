/*
 * Stand-in for the AppsFlyer SDK's entry point: keeps and prints every tracked event with its
 * values instead of sending it to an attribution service.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** Each tracked event as {eventName, Map of values (empty for none)}, in order. */
    public static final List<Object[]> events = Collections.synchronizedList(new ArrayList<Object[]>());

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * The dev key is only printed and the listener ignored; the SDK reports attribution data to
     * it.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        System.out.println("AppsFlyer init devKey=" + devKey);
        return this;
    }

    public void startTracking(Application application) {
        System.out.println("AppsFlyer startTracking " + application.getPackageName());
    }

    /** The stand-in prints every event whatever the log settings. */
    public void setLogLevel(AFLogger.LogLevel level) {
    }

    public void setDebugLog(boolean debug) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> values = eventValues == null ? new HashMap<String, Object>() : new HashMap<String, Object>(eventValues);
        events.add(new Object[]{eventName, values});
        System.out.println("AppsFlyer event " + eventName + " " + values);
    }
}
