/*
 * Wraps the AppsFlyer tracking library behind static calls. Init stores the application context
 * and starts the library, and each tracking method then builds a parameter map and sends one
 * in-app event with that stored context. Init must run first, because every tracking method reads
 * mContext, which is null until then. The conversion and attribution callbacks are registered but
 * left empty, so that data is received and dropped.
 */
package com.zalbefen.sdk.appsflyersdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerSdk {
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    /**
     * Set by Init and shared by every tracking method; it holds the application context, not the
     * activity passed in.
     */
    private static Context mContext;

    public static void Init(Activity activity)
    {
        mContext = activity.getApplicationContext();

        // All four callbacks are empty, so install conversion data and app-open attribution
        // results are ignored.
        AppsFlyerConversionListener  afcl = new AppsFlyerConversionListener (){
            @Override
            public void  onInstallConversionDataLoaded(Map < String, String >  data)
            {
            }

            @ Override
            public void  onInstallConversionFailure(String  error)
            {
            }

            @ Override
            public void  onAppOpenAttribution(Map < String, String >  data)
            {
            }

            @ Override
            public void  onAttributionFailure(String  error)
            {
            }
        };

        AppsFlyerLib.getInstance().init(AF_DEV_KEY, afcl, mContext);

        // Initialisation with the key and listener comes before startTracking, which is handed the
        // Application object.
        AppsFlyerLib.getInstance().startTracking(activity.getApplication());

        // Verbose and debug logging are turned on unconditionally on every Init.
        AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
        AppsFlyerLib.getInstance().setDebugLog(true);

    }

    public static void TrackingFventLevelAchived(int level,int score)
    {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.LEVEL, level);
        eventValue.put(AFInAppEventParameterName.SCORE, score);
        // Level and score go in as Integer values; for example, level 5 with score 1200 sends
        // LEVEL_ACHIEVED with those two numbers.
        AppsFlyerLib.getInstance().trackEvent(mContext, AFInAppEventType.LEVEL_ACHIEVED, eventValue);

        Log.e("AppsFlyerSdk", "TrackingFventLevelAchived called");
    }

    public static void TrackingFventLoginIn()
    {
        // Login carries no parameters, so a null value map is passed.
        AppsFlyerLib.getInstance().trackEvent(mContext, AFInAppEventType.LOGIN, null);

        Log.e("AppsFlyerSdk", "TrackingFventLoginIn called");
    }

    public static void TrackingFventCompleteRegistration(String registration_method)
    {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.REGSITRATION_METHOD, registration_method);
        AppsFlyerLib.getInstance().trackEvent(mContext, AFInAppEventType.COMPLETE_REGISTRATION, eventValue);

        Log.e("AppsFlyerSdk", "TrackingFventCompleteRegistration called");
    }

    public static void TrackingFventPurchase(int revenue, String currency, int quantity, String content_id, String connectid)
    {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Revenue is taken as a whole int and sent unchanged, alongside the currency code the
        // caller gives.
        eventValue.put(AFInAppEventParameterName.REVENUE, revenue);
        eventValue.put(AFInAppEventParameterName.CURRENCY,currency);
        eventValue.put(AFInAppEventParameterName.QUANTITY, quantity);
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, content_id);
        // The same connectid is recorded twice, once under a literal order_id key and once under
        // the receipt id parameter.
        eventValue.put("order_id", connectid);
        eventValue.put(AFInAppEventParameterName.RECEIPT_ID, connectid);
        AppsFlyerLib.getInstance().trackEvent(mContext, AFInAppEventType.PURCHASE, eventValue);

        Log.e("AppsFlyerSdk", "TrackingFventPurchase called");
    }

    public static void TrackingFventTutorialCompletion(boolean success,String tutorial_id,String content)
    {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Success is sent as a Boolean object, whereas FaceBookInAppEvent converts it to 1 or 0.
        eventValue.put(AFInAppEventParameterName.SUCCESS, success);
        eventValue.put(AFInAppEventParameterName.TUTORIAL_ID,tutorial_id);
        eventValue.put(AFInAppEventParameterName.CONTENT, content);
        AppsFlyerLib.getInstance().trackEvent(mContext, AFInAppEventType.TUTORIAL_COMPLETION, eventValue);

        Log.e("AppsFlyerSdk", "TrackingFventTutorialCompletion called");
    }

}
