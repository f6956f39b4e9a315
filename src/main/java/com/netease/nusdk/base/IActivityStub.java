/*
 * Lifecycle callbacks that a channel implements, each taking the activity being driven.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.content.Intent;

/**
 * A channel's lifecycle hooks, called by the dispatcher com.netease.nusdk.a.ChannelDispatcher.
 */
public interface IActivityStub {
	/**
	 * The dispatcher calls this once, before the first onCreate it forwards.
	 */
	void applicationInit(Activity activity);

	void applicationDestroy(Activity activity);

	void onCreate(Activity activity);

	void onStart(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	/**
	 * Passed on unchanged from the game activity's result.
	 */
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);
}
