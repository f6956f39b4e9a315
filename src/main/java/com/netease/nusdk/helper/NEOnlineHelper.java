package com.netease.nusdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nusdk.a.ChannelDispatcher;

import java.util.Map;

/**
 * Every method is a static pass-through to the single ChannelDispatcher, so the calls hold
 * no state here.
 */
public class NEOnlineHelper {
	
	/**
	 * @return the version string of this SDK
	 */
	public static String getSdkVersion() {
		// The version is a fixed literal and does not change at run time.
		return "2.1.1";
	}

	/**
	 * notify the SDK that one activity is created
	 * @param activity the created activity
	 */
	public static void onCreate(Activity activity) {
		// Each lifecycle method forwards the activity unchanged, so it has to be called from the
		// matching callback of that activity.
		ChannelDispatcher.getInstance().onCreate(activity);
	}

	/**
	 * notify the SDK that one activity is started
	 * @param activity the started activity
	 */
	public static void onStart(Activity activity) {
		ChannelDispatcher.getInstance().onStart(activity);
	}

	/**
	 * notify the SDK that one activity is stopped
	 * @param activity the stopped activity
	 */
	public static void onStop(Activity activity) {
		ChannelDispatcher.getInstance().onStop(activity);
	}

	/**
	 * notify the SDK that one activity is resumed
	 * should only be called inside {@code onResume} of the corresponding activity
	 * @param activity the resumed activity
	 */
	public static void onResume(Activity activity) {
		ChannelDispatcher.getInstance().onResume(activity);
	}

	/**
	 * notify the SDK that one activity is paused
	 * should only be called inside {@code onPause} of the corresponding activity
	 * @param activity the paused activity
	 */
	public static void onPause(Activity activity) {
		ChannelDispatcher.getInstance().onPause(activity);
	}

	/**
	 * notify the SDK that one activity is restarted
	 * @param activity the restarted activity
	 */
	public static void onRestart(Activity activity) {
		ChannelDispatcher.getInstance().onRestart(activity);
	}

	/**
	 * notify the SDK that one activity is destroyed
	 * @param activity the destroyed activity
	 */
	public static void onDestroy(Activity activity) {
		ChannelDispatcher.getInstance().onDestroy(activity);
	}

	/**
	 * execute an imported command
	 * @param mainActivity in which the command is used
	 * @param exitListener the callback listener invoked after the command is executed
	 */
	public static void exit(Activity mainActivity, NEOnlineExitListener exitListener) {
		// The exit listener is handed on as given; whether it may be null is decided by the dispatcher.
		ChannelDispatcher.getInstance().exit(mainActivity, exitListener);
	}

	/**
	 * execute an imported command
	 * @param context the activity in which the command is used
	 * @param customObject maybe any object is ok
	 */
	public static void login(Activity context, Object customObject) {
		// The object is passed through without any check or copy here.
		ChannelDispatcher.getInstance().login(context, customObject);
	}

	/**
	 * execute an imported command
	 * @param activity in which the command is used
	 * @param logoutObj the object passed into the callback of logout
	 */
	public static void logout(Activity activity, Object logoutObj) {
		ChannelDispatcher.getInstance().logout(activity, logoutObj);
	}

	/**
	 * must be called if one wants the login callback to be get invoked
	 * @param activity the activity object invoking the login
	 * @param loginListener the callback listener invoked after login finishes
	 */
	public static void setLoginListener(Activity activity, NEOnlineLoginListener loginListener) {
		// The activity argument is ignored; only the listener reaches the dispatcher.
		ChannelDispatcher.getInstance().setLoginListener(loginListener);
	}

	/**
	 * check if in-UI music should be kept
	 * return value to indicate if in-UI music is ok
	 * @param activity the activity object invoking this method
	 */
	public static boolean isMusicEnabled(Activity activity) {
		return ChannelDispatcher.getInstance().isMusicEnabled(activity);
	}

	/**
	 * The arguments are forwarded in the order received.
	 */
	public static void charge(Context context, String orderInfo, int chargeType, int iapId, String callback, String signature, NEOnlinePayResultListener payClallback) {
		ChannelDispatcher.getInstance().charge(context, orderInfo, chargeType, iapId, callback, signature, payClallback);
	}

	/**
	 * used for in-app payment
	 * @param context which calls the pay
	 */
	public static void pay(Context context, int priceInYuanFen, String detail, String baoyueId, String callback, int goodsIndex, String payMethodArg, String signature, NEOnlinePayResultListener payClallback) {
		// The forwarded order differs from the declared one: baoyueId and callback go before
		// detail, so care is needed when reordering parameters.
		ChannelDispatcher.getInstance().pay(context, priceInYuanFen, baoyueId, callback, detail, goodsIndex, payMethodArg, signature, payClallback);
	}

	/**
	 * used for in-app payment to start webview for payment
	 * @param context which calls the pay
	 * @param priceInYuanFen the price of the good, 1 means one fen
	 * @param detail the name of the good
	 * @param callback associated callback data
	 * @param goodsIndex the index of the good
	 * @param signature the signature to verify
	 * @param payClallback the callback invoked after payment finishes
	 */
	public static void pay(Context context, int priceInYuanFen, String detail, int goodsIndex, String callback, String signature, NEOnlinePayResultListener payClallback) {
		// Here detail is forwarded before goodsIndex and callback, in the declared order, which
		// differs from the longer pay overload.
		ChannelDispatcher.getInstance().pay(context, priceInYuanFen, detail, goodsIndex, callback, signature, payClallback);
	}

	/**
	 * The two payExtend overloads go to the dispatcher's payExtend overloads, picked by their parameter
	 * lists.
	 */
	public static void payExtend(Context context, int chargeType, String orderId, String price, String detail, String serverId, String callbackUrl, int payType, String deviceFingerPrint, String signature, NEOnlinePayResultListener payCallback) {
		ChannelDispatcher.getInstance().payExtend(context, chargeType, orderId, price, detail, serverId, callbackUrl, payType, deviceFingerPrint, signature, payCallback);
	}

	public static void payExtend(Context context, int chargeType, String orderId, String price, String callback, int iapId, String useCount, String signature, NEOnlinePayResultListener payCallback) {
		// The price stays a String here, unlike the int fen price taken by pay.
		ChannelDispatcher.getInstance().payExtend(context, chargeType, orderId, price, callback, iapId, useCount, signature, payCallback);
	}

	/**
	 * set the role data
	 */
	public static void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
		ChannelDispatcher.getInstance().setRoleData(context, roleId, roleName, roleLevel, zoneId, zoneName);
	}

	/**
	 * set data with data type as key and data object as value
	 */
	public static void setData(Context context, String dataKey, Object dataValue) {
		ChannelDispatcher.getInstance().setData(context, dataKey, dataValue);
	}

	/**
	 * execute imported commands
	 * @param activity activity in which the command is used
	 * @param listener the callback listener invoked after the command is executed
	 */
	public static void onCreate(Activity activity, NEOnlineInitListener listener) {
		// This overload takes an init listener and goes to a different method than
		// onCreate(Activity).
		ChannelDispatcher.getInstance().onCreate(activity, listener);
	}

	/**
	 * extend the functionality of the SDK
	 * @param activity which calls this interface
	 */
	public static String extend(Activity activity, String key, Map value) {
		return ChannelDispatcher.getInstance().extend(activity, key, value);
	}
	
	/**
	 * set callback listener of pay results
	 * @param activity which calls this interface
	 * @param listener a callback of type NEPayResultExtendListener
	 */
	public static void setPayResultExtendListener(Activity activity, NEPayResultExtendListener listener) {
		ChannelDispatcher.getInstance().setPayResultExtendListener(activity, listener);
	}
	
	/**
	 * get data with data type as key and data object as value
	 */
	public static String getData(Context context, String service, Object serviceData) {
		// The service and data values are passed through as given.
		return ChannelDispatcher.getInstance().getData(context, service, serviceData);
	}

	/**
	 * forwards activity results to the SDK
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// All four values are forwarded without being read here.
		ChannelDispatcher.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}

}
