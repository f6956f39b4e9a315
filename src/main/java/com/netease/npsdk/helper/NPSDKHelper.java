/*
 * Static entry points the game calls; almost every method forwards to the NPSdkImpl singleton.
 * init sets NPConst.LANG and runs NPSdkImpl.init, which initializes the pay and user centers that
 * the other calls use. The helper adds a few checks of its own. login waits for the login config
 * to load when init has not succeeded, and bindAccount does nothing unless init succeeded and a
 * user is logged in. pay refuses when no pay types are loaded, and isRealnameVerified reads the
 * cached user state.
 */
package com.netease.npsdk.helper;

import android.app.Activity;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.google.IabHelper;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPBindAccountListener;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPRealNameRegListener;
import com.netease.npsdk.usercenter.NPRoleInfo;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class NPSDKHelper {

	/**
	 * These hold the most recent listeners handed to login and to the pay or recharge calls; each
	 * call replaces the previous one.
	 */
	public static NPLoginListener loginListener;
	public static NPPayListener payListener;

	private static IabHelper mHelper;
	// 初始化

	public static void init(final Activity activity) {
		NPConst.LANG = ToolUtils.getLanguage(activity);
		LogHelper.log("lg++++++" + ToolUtils.getLanguage(activity));
		NPSdkImpl.instance().init(activity);
	}

	// 绑定账号
	public static void bindAccount(Activity activity,
			NPBindAccountListener bindAccListener) {

		// 初始化没有成功或者未登陆状态下不显示绑定账号
		if (NPConst.INIT_SUCCESS && IUtils.getLoginFlag()) {    // 当前登录状态
		  // When either check fails, the call returns without telling bindAccListener anything.
		  NPSdkImpl.instance().bindAccount(activity, bindAccListener);
		}

	}

	/**
	 * 登录
	 * 
	 * @param loginListener
	 */
	public static void login(final Activity activity,
			NPLoginListener loginListener) {
		// The listener is stored before the init check, so the deferred callback below logs in
		// with it, or with a newer one if login is called again before config loading finishes.
		NPSDKHelper.loginListener = loginListener;

		// 这里必须判断是否初始化
		if (!NPConst.INIT_SUCCESS) {
			// 加载logininfo
			LoginInfo.initLoginConfig(activity, new NeInitCallBack() {

				@Override
				public void onInitSuccess() {
					NPSdkImpl.instance().login(activity, NPSDKHelper.loginListener);
				}

				// On init failure initLoginConfig itself tells the login listener ("init_fail").
				@Override
				public void onInitFail(String errorMsg) {
				}

			});

		} else {
			NPSdkImpl.instance().login(activity, loginListener);
		}

	}



	/**
	 * 注销
	 * 
	 * @param activity
	 */
	public static void logout(Activity activity) {

		// NPSdkImpl also ends the statistics session after the user center logs out.
		NPSdkImpl.instance().logout(activity);

	}

	/**
	 * 切换账号
	 * 
	 * @param activity
	 */
	public static void switchAccount(Activity activity) {

		NPSdkImpl.instance().switchAccount(activity);

	}

	/**
	 * 进入用户平台
	 * 
	 * @param activity
	 */
	public static void enterUserCenter(Activity activity) {

		NPSdkImpl.instance().enterUserCenter(activity);

	}

	public static void onStop(Activity activity) {

		NPSdkImpl.instance().onStop(activity);

	}

	public static void onResume(Activity activity) {
		NPSdkImpl.instance().onResume(activity);
	}

	public static void onPause(Activity activity) {
		NPSdkImpl.instance().onPause(activity);
	}


	public static void onDestroy(Activity activity) {
		NPSdkImpl.instance().onDestroy(activity);
	}
	
	//退出
	public static void exit(Activity activity){
		NPSdkImpl.instance().exit(activity);

	}

	//显示浮标
	public static void showFloatView(Activity activity){
		
		NPSdkImpl.instance().showFloatView(activity);
	}
	
    //隐藏浮标
	public static void hideFloatView(Activity activity){
		
		NPSdkImpl.instance().hideFloatView(activity);
	}
	
  //充值游戏币
	public static void rechargeCurrency(Activity activity,String orderid,NPPayListener pPayListener){
		// The recharge calls skip the pay-type check that pay makes, and they always replace
		// payListener.
		payListener = pPayListener;
		NPSdkImpl.instance().rechargeCurrency(activity, orderid, pPayListener);
	}
    //充值余额
	public static void rechargeWallet(Activity activity,String orderid,NPPayListener pPayListener){
		payListener = pPayListener;
		NPSdkImpl.instance().rechargeWallet(activity, orderid, pPayListener);
	}

	// 支付接口
	public static void pay(Activity activity, NPPayInfo payInfo,
			NPPayListener payResultListener) {

		// 没有可用的支付方式时，不支持支付
		if (LoginInfo.mListPayTypes == null
				|| LoginInfo.mListPayTypes.size() <= 0) {
			// An empty or missing pay-type list fails the request at once with code 3, and
			// payListener is not replaced in that case.
			Toast.makeText(activity,
					ResourceUtils.getString(activity, "errormsg_pay_no_support"),
					Toast.LENGTH_LONG).show();
			payResultListener.payFail(3, "pay failed");
			return;
		}
		payListener = payResultListener;
		NPSdkImpl.instance().pay(activity, payInfo, payResultListener);
	}

	/**
	 * 上报角色信息
	 * 
	 * @param roleInfo
	 * @param npSubmitRoleListener
	 */
	public static void submitRoleInfo(Activity activity,
			NPRoleInfo roleInfo, NPSubmitRoleListener npSubmitRoleListener) {

		NPSdkImpl.instance().submitRoleInfo(activity, roleInfo,
				npSubmitRoleListener);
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
	public static void realNameRegister(Activity activity, String realName,
			String mobileNum, String IDNum,
			NPRealNameRegListener npRealNameRegListener) {

		NPSdkImpl.instance().realNameRegister(activity, realName, mobileNum,
				IDNum, npRealNameRegListener);
	}

	/**
	 * 防沉迷查询
	 * 
	 * @param npInfoListener
	 */
	public static void antiAddictionQuery(Activity activity,
			NPInfoListener npInfoListener) {

		NPSdkImpl.instance().antiAddictionQuery(activity, npInfoListener);
	}

	public static void checkGiftCode(Activity activity, String code,
			NPInfoListener infoListener) {

		NPSdkImpl.instance().checkGiftCode(activity, code, infoListener);
	}

	public static String getSdkVersion() {
		// This returns a constant from NPConst without any SDK call.
		return NPConst.NPSDK_VERSION;
	}

	/**用户悬浮球，-个人中心入口
	 * @param activity
	 */
	public static void showUserCenter(Activity activity){

		NPSdkImpl.instance().showUserCenter(activity);
	}
	/**
	 * 实名认证状态
	 * @param activity
	 * @return 已登录且已实名认证时为true
	 */
	public static  boolean isRealnameVerified(Activity activity){
		boolean isRealname = false;
		// When no user is logged in, this shows a toast and returns false. Otherwise only a
		// verified value of exactly 1 counts, so 0 or 2 both give false.
		if (!(IUtils.getLoginFlag())) {
			Toast.makeText(activity, "用户还未登录", Toast.LENGTH_SHORT).show();
		}else{
			isRealname = (UserInfo.getVerified() == 1)?true:false;
		}
		return isRealname;
	}
}
