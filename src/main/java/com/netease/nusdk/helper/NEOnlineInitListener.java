package com.netease.nusdk.helper;

/**
 * ChannelDispatcher answers synchronously from onCreate, and answers "fail" when a required
 * channel class is missing.
 */
public interface NEOnlineInitListener {
	/**
	 * @param result "success" or "fail"
	 */
	void onResponse(String result, String message);
}
