package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

/**
 * One pay or charge request, filled by the dispatcher from the NEOnlineHelper arguments.
 */
public class PayInfo {
	public String itemName;
	/**
	 * Holds the price exactly as the game passed it.
	 */
	public int unitPrice;
	public int defaultCount;
	public String mProductId;
	public String mCurrentcyType;
	public String callbackInfo;
	/**
	 * Never null after ChannelDispatcher's pay, which puts in a no-op listener for a missing one.
	 */
	public NEOnlinePayResultListener payCallback;
	public boolean isCharge;
}
