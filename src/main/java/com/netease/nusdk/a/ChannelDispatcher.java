/*
 * Loads one channel's implementation classes by reflection on first use and forwards each game
 * call to the matching class. Most entry points call load first, so any of them can trigger
 * loading; setLoginListener does not. Lifecycle calls go to the stub and account calls to the user
 * manager. Pay and charge calls become a PayInfo and go to the charger, and data calls go to the
 * extend class.
 */
package com.netease.nusdk.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nusdk.base.Charger;
import com.netease.nusdk.base.IActivityStub;
import com.netease.nusdk.base.IExiter;
import com.netease.nusdk.base.IExtend;
import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEPayResultExtendListener;
import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.DebugLog;

import java.util.Map;

/**
 * The dispatcher behind NEOnlineHelper. It drives one channel stub package, named by the manifest
 * meta-data nusdk_channel (npsdk when absent): its ActivityStubImpl, UserManagerImpl, ChargerImpl,
 * ExiterImpl and NEExtend (else Extend), made on the first call; a class the channel lacks stays
 * null and its calls do nothing.
 */
public class ChannelDispatcher {
	private static final String TAG = "NUSDK";
	public static final String CHANNEL_KEY = "nusdk_channel";
	/**
	 * This package is used when the manifest has no nusdk_channel value; class names are formed as
	 * channel + "." + simple name.
	 */
	private static final String DEFAULT_CHANNEL = "com.netease.nusdk.npsdk.stub";

	/**
	 * Created on the first getInstance call; the method is synchronized so two threads cannot
	 * build two dispatchers.
	 */
	private static ChannelDispatcher instance;

	/**
	 * Set before the classes are made, so loading is tried once per process even when every create
	 * fails.
	 */
	private boolean loaded;
	/**
	 * Makes applicationInit run only on the first forwarded onCreate, not when later activities
	 * are created.
	 */
	private boolean applicationInited;
	private IActivityStub stub;
	private IUserManager userManager;
	private Charger charger;
	private IExiter exiter;
	private IExtend extend;

	public static synchronized ChannelDispatcher getInstance() {
		if (instance == null) {
			instance = new ChannelDispatcher();
		}
		return instance;
	}

	/**
	 * Makes the channel's classes on the first call.
	 */
	private synchronized void load(Context context) {
		if (loaded) {
			return;
		}
		loaded = true;
		String channel = Utils.getMetaDataString(context, CHANNEL_KEY);
		if (channel == null) {
			channel = DEFAULT_CHANNEL;
		}
		// Each class is optional here, because create returns null when a class is absent or
		// cannot be instantiated.
		stub = (IActivityStub) create(channel + ".ActivityStubImpl");
		userManager = (IUserManager) create(channel + ".UserManagerImpl");
		charger = (Charger) create(channel + ".ChargerImpl");
		exiter = (IExiter) create(channel + ".ExiterImpl");
		extend = (IExtend) create(channel + ".NEExtend");
		// NEExtend is tried first, and Extend is the fallback name.
		if (extend == null) {
			extend = (IExtend) create(channel + ".Extend");
		}
	}

	private static Object create(String className) {
		try {
			// The class needs a public no-argument constructor; with the default channel, the
			// first name tried is com.netease.nusdk.npsdk.stub.ActivityStubImpl.
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			DebugLog.log(TAG, "channel has no " + className + ": " + e);
		}
		return null;
	}

	/**
	 * A null listener becomes this do-nothing one, so channels can call payCallback without
	 * checking for null.
	 */
	private static NEOnlinePayResultListener orNoop(NEOnlinePayResultListener listener) {
		return listener != null ? listener : new NEOnlinePayResultListener() {
			public void onSuccess(String result) {
			}

			public void onFailed(String result) {
			}

			public void onOderNo(String result) {
			}
		};
	}

	private void pay(Context context, PayInfo info, NEOnlinePayResultListener listener, boolean isCharge) {
		load(context);
		// The callback is attached before the charger check, so the PayInfo always carries one.
		info.payCallback = orNoop(listener);
		// Without a charger the request ends here and no listener method is called.
		if (charger == null) {
			return;
		}
		if (isCharge) {
			charger.charge(context, info);
		} else {
			charger.pay(context, info);
		}
	}

	public void onCreate(Activity activity) {
		// Stores the activity as the Utils context before the channel is loaded.
		Utils.setApplicationContext(activity);
		load(activity);
		if (stub == null) {
			return;
		}
		// applicationInit runs before the first stub.onCreate.
		if (!applicationInited) {
			applicationInited = true;
			stub.applicationInit(activity);
		}
		stub.onCreate(activity);
	}

	public void onCreate(Activity activity, NEOnlineInitListener listener) {
		onCreate(activity);
		// Exiter and extend classes are optional; only these three decide success.
		if (stub == null || userManager == null || charger == null) {
			listener.onResponse("fail", "channel classes missing");
		} else {
			listener.onResponse("success", "");
		}
	}

	public void onStart(Activity activity) {
		// Each lifecycle forwarder loads first, so a call that arrives before onCreate still
		// reaches the stub, but without applicationInit.
		load(activity);
		if (stub != null) {
			stub.onStart(activity);
		}
	}

	public void onStop(Activity activity) {
		load(activity);
		if (stub != null) {
			stub.onStop(activity);
		}
	}

	public void onResume(Activity activity) {
		load(activity);
		if (stub != null) {
			stub.onResume(activity);
		}
	}

	public void onPause(Activity activity) {
		load(activity);
		if (stub != null) {
			stub.onPause(activity);
		}
	}

	public void onRestart(Activity activity) {
		load(activity);
		if (stub != null) {
			stub.onRestart(activity);
		}
	}

	public void onDestroy(Activity activity) {
		load(activity);
		if (stub != null) {
			stub.onDestroy(activity);
		}
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		load(activity);
		if (stub != null) {
			stub.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public void exit(Activity activity, NEOnlineExitListener listener) {
		load(activity);
		if (exiter != null) {
			exiter.exit(activity, listener);
		} else if (listener != null) {
			listener.onNoExiterProvide();
		}
	}

	public void login(Activity activity, Object customObject) {
		load(activity);
		if (userManager != null) {
			// Results reach the listener given to setLoginListener, not a return value.
			userManager.login(activity, customObject);
		}
	}

	public void logout(Activity activity, Object customObject) {
		load(activity);
		if (userManager != null) {
			userManager.logout(activity, customObject);
		}
	}

	/**
	 * Set after onCreate has loaded the channel.
	 */
	public void setLoginListener(NEOnlineLoginListener listener) {
		// This method does not call load, so before any loading call the listener is dropped; the
		// channel receives a null activity.
		if (userManager != null) {
			userManager.setUserListener(null, listener);
		}
	}

	public boolean isMusicEnabled(Activity activity) {
		// Always true, whatever the channel is.
		return true;
	}

	public void charge(Context context, String orderInfo, int chargeType, int iapId, String callback, String signature, NEOnlinePayResultListener listener) {
		PayInfo info = new PayInfo();
		info.itemName = orderInfo;
		// iapId becomes the product id as text, for example 42 becomes "42", and the order info
		// becomes the item name.
		info.mProductId = String.valueOf(iapId);
		info.callbackInfo = callback;
		pay(context, info, listener, true);
	}

	public void pay(Context context, int priceInYuanFen, String baoyueId, String callback, String detail, int goodsIndex, String payMethodArg, String signature, NEOnlinePayResultListener listener) {
		PayInfo info = new PayInfo();
		// The arguments fill PayInfo as written here: baoyueId becomes the product id, callback
		// the currency type, and payMethodArg the callback info.
		info.unitPrice = priceInYuanFen;
		info.mProductId = baoyueId;
		info.mCurrentcyType = callback;
		info.itemName = detail;
		info.defaultCount = goodsIndex;
		info.callbackInfo = payMethodArg;
		pay(context, info, listener, false);
	}

	public void pay(Context context, int priceInYuanFen, String detail, int goodsIndex, String callback, String signature, NEOnlinePayResultListener listener) {
		PayInfo info = new PayInfo();
		info.unitPrice = priceInYuanFen;
		info.itemName = detail;
		info.defaultCount = goodsIndex;
		info.callbackInfo = callback;
		pay(context, info, listener, false);
	}

	public void payExtend(Context context, int chargeType, String orderId, String price, String detail, String serverId, String callbackUrl, int payType, String deviceFingerPrint, String signature, NEOnlinePayResultListener listener) {
		PayInfo info = new PayInfo();
		// parseInt throws NumberFormatException for a price such as "6.00" or null; the count is
		// fixed at 1 and orderId becomes the callback info.
		info.unitPrice = Integer.parseInt(price);
		info.defaultCount = 1;
		info.itemName = detail;
		info.callbackInfo = orderId;
		pay(context, info, listener, false);
	}

	public void payExtend(Context context, int chargeType, String orderId, String price, String callback, int iapId, String useCount, String signature, NEOnlinePayResultListener listener) {
		PayInfo info = new PayInfo();
		// Both price and useCount must be decimal integers, for example "600" and "2".
		info.unitPrice = Integer.parseInt(price);
		info.defaultCount = Integer.parseInt(useCount);
		info.mProductId = String.valueOf(iapId);
		info.callbackInfo = callback;
		pay(context, info, listener, false);
	}

	public void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
		load(context);
		if (extend != null) {
			extend.setRoleData(context, roleId, roleName, roleLevel, zoneId, zoneName);
		}
	}

	public void setData(Context context, String key, Object value) {
		load(context);
		if (extend != null) {
			extend.setData(context, key, value);
		}
	}

	/**
	 * Never null: a missing channel class or value answers "".
	 */
	public String getData(Context context, String key, Object value) {
		load(context);
		// A null from the channel is also turned into "".
		String result = extend != null ? extend.getData(context, key, value) : null;
		return result != null ? result : "";
	}

	/**
	 * No channel takes a map: nothing to forward.
	 */
	public String extend(Activity activity, String key, Map value) {
		// Always returns ""; nothing is loaded or forwarded.
		return "";
	}

	/**
	 * No channel reports extended pay results.
	 */
	public void setPayResultExtendListener(Context context, NEPayResultExtendListener listener) {
	}
}
