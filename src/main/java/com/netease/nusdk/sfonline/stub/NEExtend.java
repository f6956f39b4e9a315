/*
 * Extension stub that only logs. setData and setRoleData store nothing, and getData answers a
 * single key.
 */
package com.netease.nusdk.sfonline.stub;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.IExtend;

public class NEExtend implements IExtend {
	private static final String TAG = "Extend";

	public NEExtend() {

	}

	@Override
	public void setData(Context context, String type, Object args) {
		Log.e("sfwarning NEExtend", "setData: key = " + type + " value = " + args);
	}

	@Override
	public String getData(Context context, String type, Object args) {
		String retValue = "";
		Log.e("sfwarning NEExtend", "getData: key = " + type + " value = " + args);

		// The match ignores case, so USERAVATAR also matches; any other key returns the empty
		// string, and a null type throws NullPointerException here.
		if (type.equalsIgnoreCase("userAvatar")) {
			Log.e(TAG, "NeChannelPlatform default userAvatarUrl.");
			retValue = "https://img.avatar.example/avatar/default/026/200";
		}
		return retValue;
	}

	@Override
	public void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
	}

}
