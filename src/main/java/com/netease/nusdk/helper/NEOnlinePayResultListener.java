/*
 * Pay results; the dispatcher replaces a null listener with a do-nothing one.
 */
package com.netease.nusdk.helper;

public interface NEOnlinePayResultListener {
	void onSuccess(String result);

	void onFailed(String result);

	void onOderNo(String result);
}
