/*
 * Stores boolean and int values in one private SharedPreferences file named by PREFERENCE, which
 * each method opens again on every call. A missing boolean key reads as false, and a missing int
 * key returns the caller's default. DEBUG and ORIENTATION are key strings that callers can pass.
 */
package com.zalbefen.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
	private static final String PREFERENCE = "lib";
	public static final String DEBUG = "DEBUG";
    public static final String ORIENTATION = "ORIENTATION";

	public static boolean getValue(Context context,String key){
		return context.getSharedPreferences(PREFERENCE,Context.MODE_PRIVATE).getBoolean(key, false);
	}
	
	public static void setValue(Context context,String key,boolean value){
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE,Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		// commit writes synchronously before it returns, so a read made right after this call sees
		// the new value.
		editor.commit();
	}

	public static int getIntValue(Context context,String key,int defaultValue){
		return context.getSharedPreferences(PREFERENCE,Context.MODE_PRIVATE).getInt(key, defaultValue);
	}

	public static void setIntValue(Context context,String key,int value){
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE,Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}
}
