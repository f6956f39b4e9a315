/*
 * Singleton behind the static helper; it loads the NPSdk native library when the class is first
 * used. It routes login, account, lifecycle and role calls to the user center, and payment,
 * recharge and gift-code calls to the pay center, mirroring session events into the statistics
 * module. Payment may be deferred: when real-name authentication is required and the user is not
 * verified, pay saves the request in the pay center, registers a receiver for the "Pay" broadcast
 * and opens the real-name web page. The broadcast then resumes the saved payment, and onDestroy
 * unregisters that receiver.
 */
package com.netease.npsdk.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.statistics.stub.StatisticsImpl;
import com.netease.npsdk.usercenter.NPBindAccountListener;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPRealNameRegListener;
import com.netease.npsdk.usercenter.NPRoleInfo;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理sdk代理作用，该类提供接口给产品使用
 */
public class NPSdkImpl {

	static {
		// This runs once, when the class is initialized, before instance() can return; if the
		// library cannot be loaded it throws, and the class cannot be used.
		System.loadLibrary("NPSdk");
	}
	private static NPSdkImpl instance;
	/**
	 * Tracks whether mBroadcastReceiver is registered, so that pay can drop an earlier
	 * registration and onDestroy unregisters only when needed.
	 */
	private boolean payReceiverRegistered = false;
	public static NPSdkImpl instance() {
		if (instance == null) {
			instance = new NPSdkImpl();
		}
		return instance;
	}

	/**
	 * Runs NPConst.init before the pay and user centers are initialized, and starts the statistics
	 * session last.
	 */
	public void init(Context context) {
		NPConst.init();
    
		NPPayCenter.instance().init(context);
		NPUserCenter.instance().init(context);
		
		
		StatisticsImpl.instance.onStart(context);
	}

	public void login(Activity activity, NPLoginListener loginListener) {
		NPUserCenter.instance().login(activity, loginListener);
	}

	public void bindAccount(Activity activity, final NPBindAccountListener bindAccListener) {
		NPUserCenter.instance().bindAccount(activity, bindAccListener);
	}

	public boolean isLogin(){
		return NPUserCenter.instance().isLogined();
	}

	public void logout(Activity activity) {
		NPUserCenter.instance().logout(activity);
		StatisticsImpl.instance.logout();
	}
	
	public void switchAccount(Activity activity) {
		NPUserCenter.instance().switchAccount(activity);
		StatisticsImpl.instance.logout();
	}

	public void pay(Activity activity, NPPayInfo payInfo , NPPayListener payResultListener) {
		if(NPUserCenter.instance().isLogined()){
			// When isRealNameAuth is 2, the request and listener are stored in the pay center
			// before branching, because the broadcast path reads them back later. With any other
			// value, the payment starts at once without checking verification.
			if (LoginInfo.isRealNameAuth ==2){
				NPPayCenter.instance().setPayListener(payResultListener);
				NPPayCenter.instance().setPayInfo(payInfo);
				LogHelper.log("getVerified+++++++++++" + UserInfo.getVerified());
				if (UserInfo.getVerified()==1){
					NPPayCenter.instance().pay(activity, payInfo, payResultListener);
				}else {
					// 先实名认证，认证完成后由"Pay"广播继续支付
					if (payReceiverRegistered) {
						activity.unregisterReceiver(mBroadcastReceiver);
					}
					payReceiverRegistered = true;
					IntentFilter mFilter = new IntentFilter();
					mFilter.addAction("Pay");
					// API 33 and later take an export flag; RECEIVER_NOT_EXPORTED limits the
					// receiver to broadcasts sent from within this app.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						activity.registerReceiver(mBroadcastReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
					} else {
						activity.registerReceiver(mBroadcastReceiver,mFilter);
					}
					Intent intent = new Intent(activity, NeWebViewActivity.class);
					NPConst.IS_USER_CENTER = false;
					NPConst.IS_EMAIL_LOGIN = false;
					intent.putExtra("url", NPConst.REAL_NAME_URL);
					// The request code is 0; the payment continues when the "Pay" broadcast
					// arrives, not through onActivityResult here.
					activity.startActivityForResult(intent,0);
				}
			}else {
				NPPayCenter.instance().pay(activity, payInfo, payResultListener);
			}
		}else{
			// When the user is not logged in, only a toast is shown and payResultListener receives
			// no callback.
			Toast.makeText(activity,  ResourceUtils.getString(activity, "toastmsg_user_notlogin"), Toast.LENGTH_LONG).show();
		}
	}
	
	
	public void rechargeCurrency(Activity activity,String orderid, NPPayListener rechargeListener) {
		if(NPUserCenter.instance().isLogined()){
			NPPayCenter.instance().rechargeCurrency(activity, orderid, rechargeListener);
		}else{
			Toast.makeText(activity,  ResourceUtils.getString(activity, "toastmsg_user_notlogin"), Toast.LENGTH_LONG).show();
		}
	}
	
	public void rechargeWallet(Activity activity,String orderid, NPPayListener rechargeListener) {
		if(NPUserCenter.instance().isLogined()){
			NPPayCenter.instance().rechargeWallet(activity, orderid, rechargeListener);
		}else{
			Toast.makeText(activity,  "请先登陆", Toast.LENGTH_LONG).show();
		}
	}

	public void showFloatView(Activity activity){
		NPUserCenter.instance().showFloatView(activity,0);
	}


	public void hideFloatView(Activity activity){
		NPUserCenter.instance().hideFloatView(activity);

	}
	public void exit(Activity activity){
		NPUserCenter.instance().exit(activity);
	}
	
	public void onPause(Activity activity) {
		NPUserCenter.instance().onPause(activity);
		StatisticsImpl.instance.onPause();
	}

	public void onResume(Activity activity) {
		NPUserCenter.instance().onResume(activity);
		StatisticsImpl.instance.onResume();
	}
	
	//onStop
	public void onStop(Activity activity) {
		NPUserCenter.instance().onStop(activity);
	}

	public void onDestroy(Activity activity) {
		// Unregisters the payment receiver if pay left one registered, using the activity passed
		// here.
		if (payReceiverRegistered){
			payReceiverRegistered =false;
			activity.unregisterReceiver(mBroadcastReceiver);
		}
		NPUserCenter.instance().onDestroy(activity);
		StatisticsImpl.instance.onExit();
	}

	/**
	 * 实名注册
	 * 
	 * @param activity
	 * @param realName
	 *            //姓名
	 * @param mobileNum
	 *            //电话号码
	 * @param IDNum
	 *            //身份证号
	 */
	public void realNameRegister(Activity activity, String realName,
			String mobileNum, String IDNum,
			NPRealNameRegListener npRealNameRegListener) {
		NPUserCenter.instance().realNameRegister(activity, realName, mobileNum, IDNum, npRealNameRegListener);
	}

	/**
	 * 防沉迷查询
	 * @param npInfoListener
	 */
	public void antiAddictionQuery(Activity activity, NPInfoListener npInfoListener) {
		NPUserCenter.instance().antiAddictionQuery(activity, npInfoListener);
	}
	
	/**
	 * 上报角色信息
	 * @param roleInfo
	 * @param npSubmitRoleListener
	 */
	public void submitRoleInfo(Activity activity,NPRoleInfo roleInfo, NPSubmitRoleListener npSubmitRoleListener){
		
		NPUserCenter.instance().submitRoleInfo(activity,roleInfo, npSubmitRoleListener);
		// 同步角色信息到统计模块
		try {
			
			// This runs after the user-center submit. A JSONException is only printed, so the
			// statistics update is skipped while the submit has already been requested.
			JSONObject logininfo = new JSONObject();
			logininfo.put("userid",UserInfo.getUserId());
			logininfo.put("userLevel", roleInfo.getRoleLevel());
			// The role id is stored as a string, whatever type getRoleId returns.
			logininfo.put("userRoleId", String.valueOf(roleInfo.getRoleId()));
			
			StatisticsImpl.instance.updateUser(logininfo
					.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public  void checkGiftCode(Activity activity,String code ,NPInfoListener infoListener){
		if(NPUserCenter.instance().isLogined()){
			NPPayCenter.instance().checkGiftCode(activity, code, infoListener);
		}else{
			Toast.makeText(activity,  "请先登陆", Toast.LENGTH_LONG).show();
		}
	}

	/**用户悬浮球，-个人中心入口
	 * @param activity
	 */
	public void enterUserCenter(Activity activity){

		NPUserCenter.instance().enterUserPlatform(activity);
	}

	public void showUserCenter(Activity activity){

		NPUserCenter.instance().showUserCenter(activity);
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles only the "Pay" action, resuming the payment with the pay info and listener
			// that pay stored.
			switch (intent.getAction()) {
				case "Pay":
					NPPayCenter.instance().pay((Activity)context, NPPayCenter.instance().getPayInfo(), NPPayCenter.instance().getPayListener());
					break;
			}
		}
	};
}
