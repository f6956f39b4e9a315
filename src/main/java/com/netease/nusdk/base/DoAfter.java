package com.netease.nusdk.base;

/**
 * Told by Charger.createOrder whether the order was made.
 */
public interface DoAfter {
	/**
	 * Charger.createOrder calls this synchronously on the caller's thread.
	 */
	void afterSuccess(NEOrder order);

	void afterFailed(String message, Exception e);
}
