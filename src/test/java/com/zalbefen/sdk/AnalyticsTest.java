/*
 * Checks the analytics wrappers AppsFlyerSdk, FireBaseSdk and FaceBookInAppEvent. After each
 * wrapper's Init, every tracking call must log one event with the expected name and parameter
 * values. Each library class exposes a static events list of {name, values} arrays. A test notes
 * the list's size before its calls and compares only what follows, so anything Init or an earlier
 * test logged is ignored. since renders each entry with sorted keys, so the order of the
 * parameters does not matter.
 */
package com.zalbefen.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalbefen.sdk.appsflyersdk.AppsFlyerSdk;
import com.zalbefen.sdk.boltrendNmd.FaceBookInAppEvent;
import com.zalbefen.sdk.firebaseSdk.FireBaseSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each wrapper's Init, then its calls reach the analytics stand-in with names and values. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * A fresh set-up activity per test instance, passed to each wrapper's Init.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The events logged since index from, each as "name {key=value, ...}" with keys sorted. */
    private static List<String> since(List<Object[]> events, int from) {
        // e[0] is the event name. e[1] is either a Bundle or a Map, and both are copied into a
        // TreeMap. The entry {"level_up", level=8} renders as "level_up {level=8}". Values render
        // through toString, so an int 60 and a string "60" look the same.
        List<String> out = new ArrayList<String>();
        for (Object[] e : events.subList(from, events.size())) {
            Map<String, Object> values = new TreeMap<String, Object>();
            if (e[1] instanceof Bundle) {
                for (String key : ((Bundle) e[1]).keySet())
                    values.put(key, ((Bundle) e[1]).get(key));
            } else {
                // Any values object that is neither a Bundle nor a Map throws ClassCastException
                // here.
                values.putAll((Map<String, Object>) e[1]);
            }
            out.add(e[0] + " " + values);
        }
        return out;
    }

    @Test
    public void appsFlyerEvents() {
        AppsFlyerSdk.Init(activity);
        int from = AppsFlyerLib.events.size();
        AppsFlyerSdk.TrackingFventLevelAchived(7, 1200);
        AppsFlyerSdk.TrackingFventLoginIn();
        AppsFlyerSdk.TrackingFventCompleteRegistration("guest");
        AppsFlyerSdk.TrackingFventPurchase(600, "USD", 2, "gem60", "order9");
        AppsFlyerSdk.TrackingFventTutorialCompletion(true, "t1", "intro");
        // The purchase's order id appears as both order_id and receipt_id, and revenue is the 600
        // passed in, not multiplied by quantity 2.
        assertEquals(List.of(
                "level_achieved {level=7, score=1200}",
                "login {}",
                "complete_registration {registration_method=guest}",
                "purchase {content_id=gem60, currency=USD, order_id=order9, quantity=2, receipt_id=order9, revenue=600}",
                "tutorial_completion {content=intro, success=true, tutorial_id=t1}"),
                since(AppsFlyerLib.events, from));
    }

    @Test
    public void firebaseEvents() {
        FireBaseSdk.Init(activity);
        int from = FirebaseAnalytics.events.size();
        FireBaseSdk.logeEarnVirtualCurrentEvent("gem", 60);
        FireBaseSdk.logeLevelUpEvent(8);
        FireBaseSdk.logeLoginEvent("google");
        FireBaseSdk.logeTutorialBeginEvent();
        FireBaseSdk.logeTutorialCompleteEvent();
        FireBaseSdk.logeRegisterCompleteEvent("email");
        FireBaseSdk.logesSpendVirtualCurrencyEvent("sword", "gem", 30);
        // logeRegisterCompleteEvent logs "sign_up", and both tutorial events log no parameters.
        assertEquals(List.of(
                "earn_virtual_currency {value=60, virtual_currency_name=gem}",
                "level_up {level=8}",
                "login {method=google}",
                "tutorial_begin {}",
                "tutorial_complete {}",
                "sign_up {method=email}",
                "spend_virtual_currency {item_name=sword, value=30, virtual_currency_name=gem}"),
                since(FirebaseAnalytics.events, from));
    }

    @Test
    public void facebookEvents() {
        FaceBookInAppEvent.Init(activity);
        int from = AppEventsLogger.events.size();
        FaceBookInAppEvent.logAchieveLevelEvent("9");
        FaceBookInAppEvent.logCompletePurchase(60, 1, "USD", "google");
        FaceBookInAppEvent.logCompleteRegistrationEvent("facebook");
        FaceBookInAppEvent.logCompleteTutorialEvent("intro", "t1", false);
        // Facebook events encode booleans as 1 and 0 (true becomes success=1, false becomes
        // success=0), where AppsFlyer keeps true. The first number given to logCompletePurchase
        // appears as content_id.
        assertEquals(List.of(
                "achieved_level {level=9}",
                "purchased {content_id=60, content_type=google, currency=USD, success=1}",
                "completed_registration {registration_method=facebook}",
                "completed_tutorial {content=intro, content_id=t1, success=0}"),
                since(AppEventsLogger.events, from));
    }
}
