/*
 * Lifecycle hooks for the stub channel. Every callback is empty except onDestroy, which clears the
 * static login handler of this package's UserManagerImpl.
 */
package com.netease.nusdk.sfonline.stub;

import android.app.Activity;
import android.content.Intent;

import com.netease.nusdk.base.IActivityStub;

public class ActivityStubImpl implements IActivityStub {

	@Override
	public void onCreate(final Activity activity) {
	}
	
	@Override
	public void onStart(final Activity activity) {
	}

	
	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onResume(final Activity activity) {
	}

	@Override
	public void onPause(final Activity activity) {
	}
	
	@Override
	public void onStop(final Activity activity) {
	}

	/**
	 * Drops the shared handler, so the next login builds a new one.
	 */
	@Override
	public void onDestroy(final Activity activity) {
		// The anonymous handler keeps a reference to the UserManagerImpl that built it, and this
		// static field keeps the handler.
		if (UserManagerImpl.waitingHandler != null) {
			UserManagerImpl.waitingHandler = null;
		}
	}
	

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
	}

	@Override
	public void applicationInit(Activity application) {
	}

	@Override
	public void applicationDestroy(Activity application) {
	}

	@Override
	public void onNewIntent(Intent intent) {
		
	}

}
