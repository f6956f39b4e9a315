/*
 * Stub payment. pay and charge differ only in the isCharge flag they set on the PayInfo. Both then
 * queue message 1 on a handler, which shows the order fields in a short Toast on the looper of
 * IUtils.getMainHandler().
 */
package com.netease.nusdk.sfonline.stub;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.nusdk.base.Charger;
import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.PayInfo;

public class ChargerImpl extends Charger{

	private PayInfo payInfo;
	private Handler handler;

	@Override
	public void pay(final Context context, PayInfo payInfo) {
		payInfo.isCharge = false;
		this.payInfo = payInfo;
		prepareWaitingHandler(context);
		handler.sendEmptyMessage(1);
	}

	@Override
	public void charge(Context context, PayInfo payInfo) {
		payInfo.isCharge = true;
		this.payInfo = payInfo;
		prepareWaitingHandler(context);
		handler.sendEmptyMessage(1);
	}

	/**
	 * The handler is built only once per ChargerImpl, so it keeps the Context from the first pay
	 * or charge call, and every later Toast uses that Context.
	 */
	private void prepareWaitingHandler(final Context context) {
		if (handler == null) {
			handler = new Handler(IUtils.getMainHandler().getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// payInfo is read when the message is handled, so two calls made before it
					// runs both show the later order.
					if (msg.what == 1 && payInfo != null) {
						String message = "[OrderId = " + payInfo.callbackInfo + "] [itemName =  " + payInfo.itemName + "] [unitPrice = " + payInfo.unitPrice + "] [defaultCount = " + payInfo.defaultCount + "] [isCharge = " + payInfo.isCharge + "]";
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				}
			};
		}
	}

}
