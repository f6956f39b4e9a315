package com.netease.npsdk.usercenter.thirdlogin;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.pay.channel.WeChatConfig;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.ResourceUtils;

import standin.WeChatApp;

/**
 * WeChat login (type 7): WeChat authorises the app id of the init config (WeChatConfig.APPID) and hands
 * back a code, which the server turns into the user's account.
 */
public class WeiXinLogin {

    public void onLogin(Activity activity) {
        // An empty APPID skips WeChat entirely and ends in loginFail below, like an authorisation
        // that returns no code.
        String code = TextUtils.isEmpty(WeChatConfig.APPID) ? null : WeChatApp.authorize(activity, WeChatConfig.APPID);
        if (TextUtils.isEmpty(code)) {
            NPUserCenter.instance().getLoginListener().loginFail(ResourceUtils.getString(activity, "toastmsg_login_fail"));
            return;
        }
        // Only a non-empty code reaches the server, as login type LOGIN_TYPE_WX.
        BoltrendLoginUtils.getInstance().onLogin(activity, "", code, LoginConst.LOGIN_TYPE_WX);
    }
}
