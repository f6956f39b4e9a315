/*
 * Handles string-keyed extension requests. setData matches the key case-insensitively: userCenter
 * runs on the UI thread, float view show and hide are posted through UserManagerImpl.mHandler from
 * a new thread, submitPayment parses a JSON value, and the other known keys only log. getData
 * answers capability queries with a fixed "YES", returns the avatar URL or ticket from UserInfo,
 * or returns an error string. callCommonApi binds an account or shares a webpage and reports
 * through NECommonApiListener with code 0 for success, 1 for failure and 2 for share finish.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.boltrend.tool.NeshShareTool;
import com.boltrend.tool.share.PlatformType;
import com.boltrend.tool.share.ShareContent;
import com.boltrend.tool.share.ShareType;
import com.boltrend.tool.share.callback.BoltrendShareListener;
import com.boltrend.tool.utils.ResourceUtils;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.usercenter.NPBindAccountListener;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.nusdk.base.IExtend;
import com.netease.nusdk.helper.NECommonApiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Extend implements IExtend {

	private static final String TAG = "NUSDK_npsdk_abroad";
	private Context mContext;
	
	@Override
	public void setRoleData(Context c, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
		Log.e(TAG, "setRoleData: roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel + " zoneId = " + zoneId + " zoneName = " + zoneName);
	}

	@Override
	public void setData(final Context context, String key, Object value) {
		// The value is cast to String for the log, so a non-null value of any other type throws
		// ClassCastException before any key is handled.
		Log.e(TAG, "Is here :: set data with key = " + key + " and value = " + (String)value);
		// The UI runnable reads this field when it runs rather than when it is posted, so it uses
		// whichever context was stored last.
		mContext = context;
		// Unlike getData, a null key is not checked and throws here.
		if (key.equalsIgnoreCase("userCenter")) {
			Log.d(TAG, "Is here :: show user center");
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					NPSDKHelper.showUserCenter((Activity) mContext);
				}
			});
		} else if (key.equalsIgnoreCase("submitReg")) {
			Log.d(TAG, "Is here :: submit reg info");
		} else if (key.equalsIgnoreCase("submitLogin")) {
			Log.d(TAG, "Is here :: submit login info");
		} else if (key.equalsIgnoreCase("submitPayment")) {
			Log.d(TAG, "Is here :: submit payment info");
			try {
				// Expects JSON text with string fields transactionId, paymentType and currencyType
				// and a numeric currencyAmount; malformed JSON or a missing field goes to the
				// catch, which only logs.
				JSONObject paymentInfo = new JSONObject((String)value);
				String transactionId = paymentInfo.getString("transactionId");
				String paymentType = paymentInfo.getString("paymentType");
				String currencyType = paymentInfo.getString("currencyType");
				float currencyAmount = (float) paymentInfo.getDouble("currencyAmount");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "invalid parameters: " + (String)value);
			}
		} else if (key.equalsIgnoreCase("submitEvent")) {
			Log.d(TAG, "Is here :: submit event info");
		}else if (key.equalsIgnoreCase("showFloatView")) {//显示浮标
			Log.e(TAG, "setData ==> show npsdk floatview.");
			// The new thread only posts to mHandler, so showFloatView runs on the thread of that
			// handler's looper.
			new Thread(){
				@Override
				public void run() {
					UserManagerImpl.mHandler.post(new Runnable(){ 
					    public void run() { 
					    	NPSDKHelper.showFloatView((Activity) context);
					    } 
					}); 
				}
			}.start();
		}else if (key.equalsIgnoreCase("hideFloatView")) {//隐藏浮标
			Log.e(TAG, "setData ==> hide npsdk floatview");
			new Thread(){
				@Override
				public void run() {
					UserManagerImpl.mHandler.post(new Runnable(){ 
					    public void run() { 
					    	NPSDKHelper.hideFloatView((Activity) context);
					    } 
					}); 
				}
			}.start();
		}
	}

	@Override
	public String getData(Context context, String key, Object value) {
		// The same String cast as in setData applies, so value must be a String or null.
		Log.e(TAG, "getData : get data with key = " + key + " and value = " + (String)value);
		String flag = null;
		// A null key returns an error string instead of throwing, and the later isTicket test
		// guards against null too.
		if (key == null) {
			flag = "Error: key is null";
		} else if (key.equalsIgnoreCase("isUserCenterExist")) {
			flag = "YES";
		} else if (key.equalsIgnoreCase("isFloatWindowExist")) {
			flag = "YES";
		} else if(key.equalsIgnoreCase("userAvatar")){
			Log.e(TAG, "userAvatar = " + UserInfo.getAvatarUrl());
			flag = UserInfo.getAvatarUrl();
		} else if(key.equalsIgnoreCase("userTicket")){
			Log.e(TAG, "userTicket requested");
			flag = UserInfo.getTicket();
		}else {
			flag = "Error: unsupported key";
		}
		// the ticket is a credential and stays out of the log
		boolean isTicket = key != null && key.equalsIgnoreCase("userTicket");
		Log.e(TAG, "getData : flag = " + (isTicket ? "***" : flag));
		return flag;
	}
	
	/**
	 * apiName must be non-null. The two name checks are separate if statements, but a name can
	 * match only one of them.
	 */
	public void callCommonApi(final Context context, String apiName, final String apiArgs, final NECommonApiListener listener) {
		Log.e(TAG, "callCommonApi: apiName = " + apiName + " apiArgs = " + apiArgs);
		if (apiName.equalsIgnoreCase("BindAccount")) {//绑定账号
			NPSDKHelper.bindAccount((Activity) context, new NPBindAccountListener(){

				@Override
				public void onSuccess(String data) {
					Log.e(TAG, "callCommonApi onResponse: bind success");
					// Bind result codes: 0 with "bind_account_success", 1 with
					// "bind_account_failure", each passing on the data string from the helper.
					listener.onResponse(0, "bind_account_success", data);
				}

				@Override
				public void onFailure(String data) {
					Log.e(TAG, "callCommonApi onResponse: bind failure");
					listener.onResponse(1, "bind_account_failure", data);
				}});
		} if (apiName.equalsIgnoreCase("ShareWithoutUI")) {//分享 
			ShareContent shareContent = new ShareContent();
			// apiArgs is used directly as the shared URL; the title, description and thumbnail are
			// fixed strings.
			String url = apiArgs;
			shareContent.setUrl(url);
			shareContent.setTitle("title");
			shareContent.setDescription("description");
			// The icon comes from the drawable named app_icon; when decoding gives null the share
			// still proceeds, just without an image.
			Bitmap appIcon = BitmapFactory.decodeResource(context.getResources(), ResourceUtils.getDrawableId(context, "app_icon")); 
			if (appIcon == null ) {
				Log.e(TAG, "shareContent img is null.");
			} else {
				shareContent.setImg(appIcon);
			}
			shareContent.setThumbmail("imgPath");
			ShareType mShareType = ShareType.SHARE_TYPE_WEBPAGE;
			PlatformType mPlatformType = PlatformType.PLATFORM_TYPE_FACEBOOK;
			// The listener can receive code 0 on success, 1 on failure and 2 on finish, each with
			// a fixed message.
			NeshShareTool.getInstance(context).shareToPlatform(shareContent, mShareType, mPlatformType, new BoltrendShareListener(){
				public void onShareSuccess() {   
					Log.e(TAG, "callCommonApi onResponse: share success.");
					listener.onResponse(0, "share_url_success", "ShareWithoutUI: share webpage to facebook success.");
				}   
				public void onShareFail() {   
					Log.e(TAG, "callCommonApi onResponse: share fail.");
					listener.onResponse(1, "share_url_fail", "ShareWithoutUI: share webpage to facebook fail.");
				}   
				public void onFinish() {   
					Log.e(TAG, "callCommonApi onResponse: share finish.");
					listener.onResponse(2, "share_url_finish", "ShareWithoutUI: share webpage to facebook finish.");
				}   
			});
		}
	}

}
