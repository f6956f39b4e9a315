/*
 * Runs a payment in two stages. pay and charge store the context and PayInfo, set isCharge, and
 * call the base Charger's createOrder with this object as the DoAfter callback. On afterSuccess,
 * doCharge and doPay both reach the private pay, which builds an NPPayInfo from the order and
 * PayInfo and calls NPSDKHelper.pay, whose listener reports to payInfo.payCallback. afterFailed
 * passes the message on. State lives in fields, so a second call before the first completes
 * replaces the PayInfo the callbacks read.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.nusdk.base.Charger;
import com.netease.nusdk.base.DoAfter;
import com.netease.nusdk.base.NEOrder;
import com.netease.nusdk.base.PayInfo;

public class ChargerImpl extends Charger implements DoAfter {
	protected static final String TAG = "NUSDK_npsdk_abroad";
	private PayInfo payInfo;
	private Context context;
	private int total_fee;

	@Override
	public void afterFailed(String s, Exception e) {
		// afterFailed does nothing when no pay callback was supplied.
		if (payInfo.payCallback != null) {
			payInfo.payCallback.onFailed(s);
		}
	}

	@Override
	public void afterSuccess(NEOrder order) {
		// 调用支付 或充值
		if (payInfo.isCharge) {
			doCharge(order);
		} else {
			doPay(order);
		}
	}

	// 调用支付
	public void doPay(NEOrder order) {
		pay(order);
	}

	// 调用充值
	public void doCharge(NEOrder order) {
		pay(order);
	}

	private void pay(NEOrder order) {

		Log.e(TAG, "pay");
		// Amount is unit price times default count, e.g. 600 × 2 = 1200, passed to setMoney in the
		// same units PayInfo uses.
		total_fee = payInfo.unitPrice * payInfo.defaultCount;
		
		NPPayInfo npPayInfo = new NPPayInfo();
		npPayInfo.setProductName(payInfo.itemName);//产品名称
		npPayInfo.setMoney(total_fee);//产品金额
		// The order id from createOrder is sent both as the order number and, below, as the
		// callback info.
		npPayInfo.setOrderId(String.valueOf(order.orderId));//订单号
		npPayInfo.setProductId(payInfo.mProductId);//产品ID
		npPayInfo.setCurrentcyType(payInfo.mCurrentcyType);//货币单位
		npPayInfo.setCallBackInfo(String.valueOf(order.orderId));//扩展参数
		// The stored context is cast to Activity, so pay and charge must receive an Activity.
		NPSDKHelper.pay((Activity) context, npPayInfo, new NPPayListener() {
			// 支付成功接口回调
			@Override
			public void paySuccess(String orderNumber) {
				Log.e(TAG, "购买成功，订单号: " + orderNumber);
				payInfo.payCallback.onSuccess("pay succeeded. orderNumber = " + orderNumber);
			}
			// 支付失败接口回调
			@Override
			public void payFail(int errorcode, String errorMessage) {
				Log.e(TAG, "购买失败，错误信息: " + errorMessage);
				payInfo.payCallback.onFailed("pay failed. errorcode = " + errorcode + ". error message = " + errorMessage);
			}
		});
	  }

	public String sign(String data, String accessKey) {
		return MD5.sign(data, accessKey);
	}

	@Override
	public void pay(Context mContext, PayInfo ppayInfo) {
		this.context = mContext;
		ppayInfo.isCharge = false;
		payInfo = ppayInfo;
		// createOrder receives this as the callback, so the result arrives in afterSuccess or
		// afterFailed.
		createOrder(mContext, ppayInfo, this, null);
	}

	@Override
	public void charge(Context mContext, PayInfo pchargeInfo) {
		this.context = mContext;
		pchargeInfo.isCharge = true;
		payInfo = pchargeInfo;
		createOrder(mContext, pchargeInfo, this, null);
	}

}
