/*
 * Sends standard Facebook app events through one shared AppEventsLogger. Init builds the logger
 * from the application context, and each log method fills a Bundle with standard parameter keys
 * and logs one named event. Because logger stays null until Init runs, calling any log method
 * first throws a NullPointerException.
 */
package com.zalbefen.sdk.boltrendNmd;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

public class FaceBookInAppEvent {

    private static AppEventsLogger logger = null;

    private static Context mContext;

    public static void Init(Activity activity)
    {

        mContext = activity.getApplicationContext();

        logger = AppEventsLogger.newLogger(mContext);

    }

    public static void logAchieveLevelEvent(String level) {

        Bundle eventParams = new Bundle();
        eventParams.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);

        logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, eventParams);
    }

    public static void logCompletePurchase(int productId, int isSuccess, String cur, String payType) {
        Bundle eventParams = new Bundle();
        // Product id and success are stored as ints, so the success value is whatever int the
        // caller passes, not a boolean.
        eventParams.putInt(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId);
        eventParams.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, isSuccess);
        eventParams.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, cur);
        eventParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, payType);

        logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, eventParams);
    }

    public static void logCompleteRegistrationEvent(String method) {
        Bundle eventParams = new Bundle();
        eventParams.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, method);

        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, eventParams);
    }


    public static void logCompleteTutorialEvent(String name,String eid,boolean success) {
        Bundle eventParams = new Bundle();
        eventParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT, name);
        // Here the content id is a String, whereas logCompletePurchase stores an int under the
        // same key.
        eventParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, eid);
        // The boolean becomes 1 or 0 to match the integer success parameter used for purchases.
        eventParams.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS,success ? 1 : 0);

        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, eventParams);
    }
}
