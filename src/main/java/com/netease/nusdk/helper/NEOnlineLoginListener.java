/*
 * Account results, registered through the dispatcher's setLoginListener.
 */
package com.netease.nusdk.helper;

public interface NEOnlineLoginListener {
	void onLoginSuccess(NEOnlineUser user, Object customObject);

	void onLoginFailed(String reason, Object customObject);

	void onLogout(Object customObject);
}
