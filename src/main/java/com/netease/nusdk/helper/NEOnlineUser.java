/*
 * Holds a reported channel user that is built once and read through getters. All five fields are
 * final, and the constructor stores its arguments unchecked, so any of them may be null.
 */
package com.netease.nusdk.helper;

/**
 * A logged-in channel user, as handed to NEOnlineLoginListener.onLoginSuccess.
 */
public class NEOnlineUser {
	private final String channelId;
	private final String channelUserId;
	private final String userName;
	private final String token;
	private final String productCode;

	/**
	 * Five strings in a row: channelId comes first and productCode last, so swapped arguments
	 * still compile.
	 */
	public NEOnlineUser(String channelId, String channelUserId, String userName, String token, String productCode) {
		this.channelId = channelId;
		this.channelUserId = channelUserId;
		this.userName = userName;
		this.token = token;
		this.productCode = productCode;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}

	public String getProductCode() {
		return productCode;
	}
}
