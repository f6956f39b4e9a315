/*
 * Forwards activity lifecycle events to NPSDKHelper and logs each one. onCreate clears
 * NPConst.DEBUG and then calls NPSDKHelper.init; onPause, onResume, onStop and onDestroy pass the
 * activity straight to the helper, while the other callbacks only log and onStart does nothing.
 * onStop also asks ActivityManager whether this package still has a foreground process and records
 * the answer in isAppForeground when it is not. A static method reads the app label from the
 * package manager.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.nusdk.base.IActivityStub;

import java.util.List;

public class ActivityStubImpl implements IActivityStub {
	public static final int OK = 1;
	public String TAG = "NUSDK_npsdk_abroad";
	/**
	 * Starts true and is written only by onStop, which can set it only to false; nothing here sets
	 * it back to true.
	 */
	private boolean isAppForeground = true;

	@Override
	public void applicationDestroy(Activity activity) {
		Log.e(TAG, "applicationDestroy");
	}

	@Override
	public void applicationInit(Activity activity) {
		Log.e(TAG, "applicationInit");
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "onActivityResult");
	}

	@Override
	public void onCreate(Activity activity) {
		Log.e(TAG, "onCreate");
		// DEBUG is set before init is called, so the value is in place when initialisation runs.
		NPConst.DEBUG = false;
		NPSDKHelper.init(activity);
		
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.e(TAG, "onDestroy");
		NPSDKHelper.onDestroy(activity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.e(TAG, "onNewIntent");
	}

	@Override
	public void onPause(Activity activity) {
		Log.e(TAG, "onPause");
		NPSDKHelper.onPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		Log.e(TAG, "onRestart");
	}

	@Override
	public void onResume(Activity activity) {
		Log.e(TAG, "onResume");
		NPSDKHelper.onResume(activity);

	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {
		Log.e(TAG, "onStop");
		// The check runs before the helper's onStop, and the flag changes only when no foreground
		// process for this package is found.
		if (!isAppOnForeground(activity)) {
			isAppForeground = false;
		}
		NPSDKHelper.onStop(activity);
	}
	
	/**
	 * Compares each running process name with the package name and needs importance
	 * IMPORTANCE_FOREGROUND; a null process list or no matching entry gives false, and a process
	 * named with a ":suffix" after the package never matches.
	 */
	public boolean isAppOnForeground(Activity activity) {  
		Log.e(TAG, "isAppOnForeground");
        // Returns a list of application processes that are running on the device  
          
        ActivityManager activityManager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);  
        String packageName = activity.getApplicationContext().getPackageName();  
          
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();  
        if (appProcesses == null)  
            return false;  
          
        for (RunningAppProcessInfo appProcess : appProcesses) {  
            // The name of the process that this object is associated with.  
            if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {           
                return true;  
            }  
        }  

        return false;  
    }  

	/**
	 * Looks up this package's ApplicationInfo with flags 0 and returns its label from the package
	 * manager, cast to String.
	 */
	public static String getApplicationName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		return applicationName;
	}

}
