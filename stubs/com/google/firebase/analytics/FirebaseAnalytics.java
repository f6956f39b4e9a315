/*
 * Stand-in for Firebase Analytics: keeps and prints every logged event with its parameters instead
 * of sending it.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** Each logged event as {name, Bundle of parameters}, in order. */
    public static final List<Object[]> events = Collections.synchronizedList(new ArrayList<Object[]>());

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Nothing here checks the event name or parameters, unlike Firebase, which rejects events with
     * invalid names, such as names longer than 40 characters.
     */
    public void logEvent(String name, Bundle params) {
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        events.add(new Object[]{name, copy});
        System.out.println("Firebase event " + name + " " + copy);
    }

    public static class Param {
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
        public static final String VALUE = "value";
        public static final String LEVEL = "level";
        public static final String METHOD = "method";
        public static final String ITEM_NAME = "item_name";
    }

    public static class Event {
        public static final String EARN_VIRTUAL_CURRENCY = "earn_virtual_currency";
        public static final String LEVEL_UP = "level_up";
        public static final String LOGIN = "login";
        public static final String TUTORIAL_BEGIN = "tutorial_begin";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
        public static final String SIGN_UP = "sign_up";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
    }
}
