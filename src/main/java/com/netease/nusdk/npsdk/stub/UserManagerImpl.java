/*
 * Connects a vendor login SDK to the NEOnlineLoginListener contract. login and logout hand off to
 * NPSDKHelper, which reports back through yjLoginListener. Its callbacks record the account, show
 * or hide the floating view, and forward each outcome through onLoginSuccess, onLoginFailed or
 * onLogout. Every forward is dropped while no listener is set, so setUserListener has to run
 * before any result arrives.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.bean.BoltrendResult;
import com.netease.nusdk.base.INEOnlineUserHoloder;
import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;

public class UserManagerImpl implements IUserManager, NEOnlineLoginListener{
	
	private static final String TAG="NUSDK_npsdk";
	private NEOnlineUser user;
	private NEOnlineLoginListener loginListener;
	/**
	 * Static, so every instance shares it; it becomes true only after a successful login has been
	 * reported to the listener.
	 */
	public static boolean sIsLogin = false;
	
	private Object loginCustomObject = null;
	private Activity mActivity = null;

	public static android.os.Handler mHandler = null;
	public void login(Activity activity, Object customObject) {
		Log.e(TAG, "login");
		mActivity = activity;
		// The no-argument Handler binds to the calling thread's Looper, so login must run on a
		// thread that has one, and each login replaces the static field.
		mHandler = new android.os.Handler();
		NPSDKHelper.login(mActivity, yjLoginListener);	 
	}
	
	public void logout(Activity activity, Object customObject) {
		Log.e(TAG, "logout");
		mActivity = activity;
		// This call gives no result; the end of the session arrives later through logoutSuccess.
		NPSDKHelper.switchAccount(mActivity);
	}
	
	public void setUserListener(Activity activity, NEOnlineLoginListener listener) {
		Log.e(TAG, "setUserListener");
		this.loginListener = listener;
	}
	
	public void onLogout(Object customObject) {
		if(loginListener!=null){
			loginListener.onLogout( customObject);
		}
	}
	
	public void onLoginSuccess(NEOnlineUser user, Object customObject) {
		if(loginListener!=null){
			loginListener.onLoginSuccess(user, customObject);
		}
	}
	
	public void onLoginFailed(String error_msg, Object custom_object) {
		if(loginListener!=null){
			loginListener.onLoginFailed(error_msg, custom_object);
		}
	}
	
	public NEOnlineUser getUser(){
		return user;
	}
	
	 /**
	  * These hold the values from the most recent loginSuccess and keep their defaults until one
	  * arrives.
	  */
	 long userId  = 0;  //用户id
	 String userName  = ""; //用户名
	 String sessionId  = "";

	 NPLoginListener yjLoginListener = new NPLoginListener() {
           
            @Override
            public void loginSuccess(NPUserInfo npUserInfo) {
                userId = npUserInfo.user_id;
                userName  = npUserInfo.user_name;
                sessionId  = npUserInfo.session_id;
                Log.e(TAG,"登陆成功 : #userId=" + userId + " #userName=" + userName);

                NPSDKHelper.showFloatView(mActivity);
        		// The user is stored before the listener is told, so getUser already returns it
        		// inside onLoginSuccess.
        		user = INEOnlineUserHoloder.createUser(mActivity, String.valueOf(userId), userName, sessionId);
				onLoginSuccess(user,"LoginSuccess");  
        		sIsLogin = true;
            }

            @Override
            public void loginFail(String err) {
                Log.e(TAG,"登录失败 : " + err);
				onLoginFailed(err,"LoginFailed");  
            }

            @Override
            public void loginUiClose() {
                Log.e(TAG,"登录失败： 用户关闭登录窗口。");
                // Closing the login window counts as a failure, reported with the fixed message
                // UserCloseUI.
                onLoginFailed("UserCloseUI","LoginFailed");  
            }

            @Override
            public void logoutSuccess(int i, String s) {
                Log.e(TAG,"登出成功");
				// The custom object reported here is the SDK's switch-account message, not the
				// object that was passed to logout.
				onLogout(BoltrendResult.SWITCH_ACCOUNT_MSG);
				NPSDKHelper.hideFloatView(mActivity);
            }
        };
}
