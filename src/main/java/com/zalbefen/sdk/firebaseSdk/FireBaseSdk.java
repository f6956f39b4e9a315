/*
 * Static wrappers that log standard Firebase Analytics events, each built from a fresh Bundle of
 * parameters. Init must be called first, because it stores the FirebaseAnalytics instance in a
 * static field that every log method uses.
 */
package com.zalbefen.sdk.firebaseSdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FireBaseSdk {
    /**
     * Null until Init runs; each log method dereferences it.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static Context mContext;

    public static void Init(Activity context){
        // Stores the application context, not the activity, and gets the analytics instance from
        // it.
        mContext = context.getApplicationContext();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
    }

    /**
     * Sends the currency name and amount as an earn-virtual-currency event.
     */
    public static void logeEarnVirtualCurrentEvent(String virtualCurrentName, int value){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, virtualCurrentName);
        bundle.putInt(FirebaseAnalytics.Param.VALUE,value);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, bundle);
    }

    public static void logeLevelUpEvent(int level){
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.LEVEL,level);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
    }

    public static void logeLoginEvent(String method){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD,method);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
    }

    /**
     * The tutorial events send an empty bundle, so they carry no parameters.
     */
    public static void logeTutorialBeginEvent(){
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, bundle);
    }

    public static void logeTutorialCompleteEvent(){
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, bundle);
    }

    /**
     * Registration is logged as the standard SIGN_UP event, with the method string as its only
     * parameter.
     */
    public static void logeRegisterCompleteEvent(String method){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD,method);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
    }

    /**
     * Sends the item name, the currency name and the amount as one spend-virtual-currency event.
     */
    public static void logesSpendVirtualCurrencyEvent(String itemName, String virtualCurrentName, int value){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,itemName);
        bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, virtualCurrentName);
        bundle.putInt(FirebaseAnalytics.Param.VALUE,value);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);
    }
}
