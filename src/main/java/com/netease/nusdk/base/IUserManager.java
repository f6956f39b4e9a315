package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.helper.NEOnlineLoginListener;

/**
 * A channel's account calls; results go to the listener set through setUserListener.
 */
public interface IUserManager {
	void login(Activity activity, Object customObject);

	void logout(Activity activity, Object customObject);

	/**
	 * ChannelDispatcher passes a null activity here.
	 */
	void setUserListener(Activity activity, NEOnlineLoginListener listener);
}
