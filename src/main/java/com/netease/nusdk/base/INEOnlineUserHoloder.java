package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.utils.Utils;

/**
 * Builds the user a channel reports, with the channel and product ids from the manifest as written
 * (braces kept).
 */
public class INEOnlineUserHoloder {
	/**
	 * The channel id goes first and the app id last, as productCode, following NEOnlineUser's
	 * argument order.
	 */
	public static NEOnlineUser createUser(Activity activity, String channelUserId, String userName, String token) {
		return new NEOnlineUser(Utils.getMetaDataString(activity, "com.snowfish.channelid"), channelUserId, userName, token,
				Utils.getMetaDataString(activity, "com.snowfish.appid"));
	}
}
