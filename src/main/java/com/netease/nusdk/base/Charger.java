package com.netease.nusdk.base;

import android.content.Context;

/**
 * A channel's payment. No order server is named on this side, so createOrder makes the order id
 * here: the clock at start, then one more for each order, unique within the process.
 */
public abstract class Charger {
	/**
	 * Seeded once from the clock when the class loads.
	 */
	private static long lastOrderId = System.currentTimeMillis();

	public abstract void pay(Context context, PayInfo payInfo);

	public abstract void charge(Context context, PayInfo payInfo);

	protected void createOrder(Context context, PayInfo payInfo, DoAfter doAfter, Object extra) {
		long id;
		synchronized (Charger.class) {
			// The increment is under the class lock, so concurrent orders get distinct ids. For
			// example, a seed of 1000 gives 1001, then 1002.
			id = ++lastOrderId;
		}
		doAfter.afterSuccess(new NEOrder(id));
	}
}
