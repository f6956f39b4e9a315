/*
 * Fetches payment configuration and wallet balance from the server and spreads the results into
 * static holders. getPayInfo sends an empty string body and reads a result code, pay type, a JSON
 * array of per-channel parameters, four amount fields and a JSON currency object. It stores these
 * in IUtils, AlipayConfig, WeChatConfig, BoltrendOrder and CurrencyInfo before handing back the
 * raw parameter string. getWalletBalance follows the same request pattern but returns only the
 * balance as text. Both report failure through the listener with code 10 for a network error and 4
 * otherwise.
 */
package com.netease.npsdk.protocol;

import android.app.Activity;

import com.netease.npsdk.base.BoltrendOrder;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.pay.channel.AlipayConfig;
import com.netease.npsdk.pay.channel.WeChatConfig;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoIml {

	/**
	 * Lazily created singleton; instance() is synchronized so concurrent first calls still create
	 * a single object.
	 */
	private static PayInfoIml instance = null;

	synchronized public static PayInfoIml instance() {
		if (instance == null) {
			instance = new PayInfoIml();
		}
		return instance;
	}

	/**
	 * JSON keys read from a WeChat Pay payparam object, the entries whose paytype is 16.
	 */
	private static final String WXPAY_APP_ID = "appid";
	private static final String WXPAY_APP_SECRET = "appkey";
	private static final String WXPAY_MCHID = "mchid";
	private static final String WXPAY_API_KEY = "apikey";
	private static final String WXPAY_CALLBACK_URL = "callbackurl";

	/**
	 * JSON keys read from an Alipay payparam object, the entries whose paytype is 8; the callback
	 * key text is the same as WeChat's.
	 */
	private static final String APAY_PARTNER = "partner";
	private static final String APAY_SELLER = "seller";
	private static final String APAY_RSA_PRI = "rsaprivate";
	private static final String APAY_RSA_PUB = "rsapublic";
	private static final String APAY_CALLBACK_URL = "callbackurl";

	/**
	 * Keys of the currency JSON read by parseCurrInfo.
	 */
	private static final String CURRENCY_NAME = "currencyName";
	private static final String CURRENCY_BALANCE = "currencyBalance";
	private static final String CURRENCY_RATE = "payRate";
	
	public void getPayInfo(final Activity activity, final NPInfoListener callback) {
		RequestBody reqContent = new RequestBody();
		// The request body holds only an empty length-prefixed string.
		reqContent.writeUTF8WithULEB128Length("");
		ComReq reqHandler = new ComReq();
		reqHandler.request(activity, 6, false, reqContent,
				NPSdkProtocol.GET_PAY_INFO_REQ, NPSdkProtocol.GET_PAY_INFO_RESP, new IHttpListener() {

					@Override
					public void response(boolean result, PacketReader value, String notes) {
						LogHelper.log("getPayInfo: response result =  " + result);
						if (result) {
							// Fields must be read in exactly the server's order: result code, pay
							// type, params string, four U32 amounts, then the currency string.
							// Skipping or reordering a read misaligns every later field.
							int resultcode = value.readU8();
							LogHelper.log("getPayParams: #resultcode=" + resultcode);
							if (resultcode == 0) {
								long paytype = value.readU32();
								IUtils.setPayType(paytype);
								String payparams = value.readUTF8AsStringWithULEB128Length();

								// Parsing happens between reads, but JSON errors are caught inside
								// it, so the reader position and the callback are unaffected by
								// bad params.
								parsePayParams(payparams);

								// Each call overwrites the previous call's amounts in these static
								// fields.
								BoltrendOrder.actualPay = value.readU32();
								BoltrendOrder.currencyPay = value.readU32();
								BoltrendOrder.walletPay = value.readU32();
								BoltrendOrder.walletBalance = value.readU32();
								
								String currinfo = value.readUTF8AsStringWithULEB128Length();
								parseCurrInfo(currinfo);
								
								LogHelper.log("getPayParams: #paytype=" + paytype
										+" #currencyInfo="+currinfo
										+" #ActualPay=" +BoltrendOrder.actualPay
										+" #CurrencyPay=" +BoltrendOrder.currencyPay
										+" #WalletPay=" +BoltrendOrder.walletPay
										+" #WalletBalance=" +BoltrendOrder.walletBalance);
								// On success the caller also receives the unparsed params JSON,
								// after it has already been applied to the configs.
								callback.onCallBack(0, payparams);
								return;
							}
						}
						// Reached on transport failure or any non-zero result code; only the
						// literal note "networkerror" maps to code 10.
						if (notes != null && notes.equals("networkerror")) {
							callback.onCallBack(10, "连接失败，请检查你的网络设置");
						} else {
							callback.onCallBack(4, "获取支付参数失败");
						}
					}
				});
	}
	
	/**
	 * Copies recognised keys into AlipayConfig or WeChatConfig and leaves the existing static
	 * value in place for any missing key. The payparam value is itself a JSON string that is
	 * parsed a second time. For example, [{"paytype":8,"payparam":"{\"partner\":\"p\"}"}] sets
	 * only AlipayConfig.PARTNER to "p".
	 */
	private void parsePayParams(String params) {
		try {
			int type = 0;
			JSONArray paramInfo = new JSONArray(params);
			for (int i = 0; i < paramInfo.length(); i++) {
				JSONObject param = paramInfo.getJSONObject(i);
				if (param.has("paytype")) {
					type = param.getInt("paytype");
				}
				String payInfo = null;
				if (param.has("payparam")) {
					payInfo = param.getString("payparam");
				}
				// Entries with no payparam or an empty one are skipped before the second parse, so
				// they cannot throw.
				if (payInfo == null || payInfo.isEmpty()) {
					continue;
				}
				JSONObject payJson = new JSONObject(payInfo);
				// 8: Alipay settings, 16: WeChat Pay settings
				if (type == 8) {
					if (payJson.has(APAY_PARTNER)) {
						AlipayConfig.PARTNER = payJson.getString(APAY_PARTNER);
					}
					if (payJson.has(APAY_SELLER)) {
						AlipayConfig.SELLER = payJson.getString(APAY_SELLER);
					}
					if (payJson.has(APAY_RSA_PRI)) {
						AlipayConfig.RSA_PRIVATE = payJson.getString(APAY_RSA_PRI);
					}
					if (payJson.has(APAY_RSA_PUB)) {
						AlipayConfig.RSA_PUBLIC = payJson.getString(APAY_RSA_PUB);
					}
					if(payJson.has(APAY_CALLBACK_URL)) {
						AlipayConfig.NOTIFY_URL = payJson.getString(APAY_CALLBACK_URL);
					}
				} else if (type == 16) {
					if (payJson.has(WXPAY_MCHID)) {
						WeChatConfig.MCHID = payJson.getString(WXPAY_MCHID);
					}
					if (payJson.has(WXPAY_APP_ID)) {
						WeChatConfig.APPID = payJson.getString(WXPAY_APP_ID);
					}
					if (payJson.has(WXPAY_APP_SECRET)) {
						WeChatConfig.APP_SECRET = payJson.getString(WXPAY_APP_SECRET);
					}
					if (payJson.has(WXPAY_API_KEY)) {
						WeChatConfig.APIKEY = payJson.getString(WXPAY_API_KEY);
					}
					if (payJson.has(WXPAY_CALLBACK_URL)) {
						WeChatConfig.NOTIFY_URL = payJson.getString(WXPAY_CALLBACK_URL);
					}
				}
				
			}
		} catch (JSONException e) {
			// One malformed entry ends the loop here, but values already copied from earlier
			// entries stay applied.
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the name, balance (as long) and pay rate (as int) into CurrencyInfo. Absent keys keep
	 * their old values, and invalid JSON is only logged.
	 */
	private void parseCurrInfo(String info) {
		try {
			JSONObject payJson = new JSONObject(info);
			if (payJson.has(CURRENCY_NAME)) {
				CurrencyInfo.currencyName = payJson.getString(CURRENCY_NAME);
			}
			if (payJson.has(CURRENCY_BALANCE)) {
				CurrencyInfo.balance = payJson.getLong(CURRENCY_BALANCE);
			}
			if (payJson.has(CURRENCY_RATE)) {
				CurrencyInfo.payRate = payJson.getInt(CURRENCY_RATE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void getWalletBalance(final Activity activity, final NPInfoListener callback) {
		RequestBody reqContent = new RequestBody();
		reqContent.writeUTF8WithULEB128Length("");
		ComReq reqHandler = new ComReq();
		reqHandler.request(activity, 2, false, reqContent,
				NPSdkProtocol.GET_WALLET_BALANCE_REQ, NPSdkProtocol.GET_WALLET_BALANCE_RESP, new IHttpListener() {

					@Override
					public void response(boolean result, PacketReader value, String notes) {
						LogHelper.log("getWalletBalance: response result =  " + result);
						// Non-network failures report the same message text that getPayInfo uses.
						String msg = "获取支付参数失败";
						if (result) {
							int resultcode = value.readU8();
							LogHelper.log("getWalletBalance: #resultcode=" + resultcode);
							if (resultcode == 0) {
								// The leading string field is read and discarded only to move the
								// reader forward to the balance.
								value.readUTF8AsStringWithULEB128Length();
								long balance = value.readU32();
								
								// The balance is passed back as decimal text; for example, a U32
								// of 1500 arrives as "1500".
								callback.onCallBack(0, String.valueOf(balance));
								return;
							}
						}
						if (notes != null && notes.equals("networkerror")) {
							callback.onCallBack(10, "连接失败，请检查你的网络设置");
						} else {
							callback.onCallBack(4, msg);
						}
					}
				});
	}

}
