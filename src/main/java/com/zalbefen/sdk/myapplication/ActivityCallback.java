/*
 * Logs each activity's lifecycle events under the tag ActivityCallback and passes the events of
 * the activity SDKCore holds as its context on to SDKCore. Creation and saved state are never
 * forwarded.
 */
package com.zalbefen.sdk.myapplication;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.zalbefen.sdk.core.SDKCore;

/**
 * Logs every activity's lifecycle and forwards the game activity's (the one SDKCore was started
 * with) to SDKCore. Every start, the first one included, goes to SDKCore.onRestart; the plug-in
 * skips the first.
 */
public class ActivityCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Logging comes first, so every activity's event is logged whether or not it is the game; the
     * match is by identity with SDKCore's context, not by class.
     */
    private boolean isGame(Activity activity, String event) {
        Log.d("ActivityCallback", event + ": " + activity.getClass().getName());
        return activity == SDKCore.getInstance().getContext();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        isGame(activity, "created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (isGame(activity, "started"))
            SDKCore.getInstance().onRestart();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isGame(activity, "resumed"))
            SDKCore.getInstance().onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isGame(activity, "paused"))
            SDKCore.getInstance().onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isGame(activity, "stopped"))
            SDKCore.getInstance().onStop();
    }

    /**
     * Neither logged nor forwarded.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isGame(activity, "destroyed"))
            SDKCore.getInstance().onDestroy();
    }
}
