package com.netease.nusdk.helper;

public interface NECommonApiListener {
	/**
	 * @param code 0 success, 1 failure, 2 finish
	 */
	void onResponse(int code, String tag, String data);
}
