/*
 * Holds the order id that Charger.createOrder hands to DoAfter.afterSuccess.
 */
package com.netease.nusdk.base;

public class NEOrder {
	public long orderId;

	public NEOrder(long orderId) {
		this.orderId = orderId;
	}
}
