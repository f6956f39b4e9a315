/*
 * Stand-in for Facebook app events' logger: keeps and prints every logged event with its
 * parameters instead of sending it.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    /** Each logged event as {name, Bundle of parameters}, in order. */
    public static final List<Object[]> events = Collections.synchronizedList(new ArrayList<Object[]>());

    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Bundle copy = parameters == null ? new Bundle() : new Bundle(parameters);
        events.add(new Object[]{eventName, copy});
        System.out.println("Facebook app event (" + packageName + ") " + eventName + " " + copy);
    }
}
