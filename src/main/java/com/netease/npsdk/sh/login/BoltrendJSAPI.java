/*
 * Bridges a login web page to the native SDK: NeWebViewActivity exposes these methods to
 * JavaScript, and the page calls them when an account action finishes or when it needs a value.
 * Completion callbacks write results into the static UserInfo store, clear or update saved account
 * history, and set the mCanWebGoBack and finishAccountBind fields on the hosting activity.
 * getConfig answers the page from LoginInfo, NPConst and UserInfo; for agreement and privacy keys
 * it also opens another web screen. Android runs @JavascriptInterface methods on a WebView
 * background thread, not on the UI thread.
 */
package com.netease.npsdk.sh.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.statistics.stub.StatisticsImpl;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.GuestAccountUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为Boltrend Android App提供的javascript桥类，处理切换账号后需要app内使用的js的方法
 */
public class BoltrendJSAPI {

    /**
     * The web screen hosting the page; methods here start activities from it, finish it and write
     * its navigation and bind flags.
     */
    private NeWebViewActivity mActivity;

    /**
     * When true, a finished third-party or visitor bind is reported to NPUserCenter's bind
     * listener; when false, binding finishes without any callback.
     */
    private boolean hasBindCallback;

    public BoltrendJSAPI(NeWebViewActivity activity, boolean hasBindCallback) {
        this.mActivity = activity;
        this.hasBindCallback = hasBindCallback;
    }

    @JavascriptInterface
    public void activateAccount(String url) {
        // Opens the URL in whichever app handles ACTION_VIEW for it, then closes the web screen.
        // If no activity can handle the URL, startActivity throws ActivityNotFoundException and
        // finish is not reached.
        Intent intent = new Intent();
        // 可打开某个应用程序的intent
        // 此属性值为常量android.intent.action.VIEW
        intent.setAction(Intent.ACTION_VIEW);
        // 制定intentuniform resource locator指向的数据
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // 触发该Intent，系统将通知正在监听该Intet的接收者
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    @JavascriptInterface
    public void resetPwdComplete(int code) {
        LogHelper.log("code++++++++++++" + LoginInfo.mType);
        // Only code 1 marks the user as having a password; any other code leaves that flag
        // unchanged, while back navigation is turned off in both cases.
        if (code == 1) {
            UserInfo.setHasPswd(1);
        }
        mActivity.mCanWebGoBack = false;
    }

    /**
     * 绑定第三方成功后调用
     */
    @JavascriptInterface
    public void thirdBindComplete(String user_info) {
        LogHelper.log("thirdBindComplete before userid = " + UserInfo.getUserId());
        LogHelper.log("thirdBindComplete user_info = " + user_info);
        // user_info is only logged here; UserInfo is not changed by a third-party bind.
        mActivity.mCanWebGoBack = false;
        mActivity.finishAccountBind = true;
        if (hasBindCallback) {
            NPUserCenter.instance().invokeBindListener(true, "third_bind_success");
        }
    }

    /**
     * 切换绑定账号成功后调用
     */
    @JavascriptInterface
    public void changeBindComplete(String user_info) {
        LogHelper.log("changeBindComplete user_info = " + user_info);
        // Empty or unparseable input skips the history deletion, but back navigation is still
        // turned off below.
        if (!TextUtils.isEmpty(user_info)) {
            try {
                JSONObject jsonObject = new JSONObject(user_info);
                String loginType = jsonObject.optString("loginType");
                if (!TextUtils.isEmpty(loginType)) {
                    // Both branches do the same thing: for "mobile" or "email" the saved history
                    // of the current user id is removed, and any other loginType keeps it.
                    // UserInfo is only read here, so the id is the one held before the change.
                    if ("mobile".equals(loginType)) {
                        // 删除当前用户的历史帐号记录
                        AccountUtil.deleteByUserIdOnChangeBind(mActivity, NPUserCenter.instance().accountList, String.valueOf(UserInfo.getUserId()));
                    } else if ("email".equals(loginType)) {
                        // 删除当前用户的历史帐号记录
                        AccountUtil.deleteByUserIdOnChangeBind(mActivity, NPUserCenter.instance().accountList, String.valueOf(UserInfo.getUserId()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mActivity.mCanWebGoBack = false;
    }

    @JavascriptInterface
    public void closeView() {
        mActivity.finish();
    }

    /**
     * 游客绑定账号成功后调用，user_info为绑定后的用户信息json
     */
    @JavascriptInterface
    public void bindAccountComplete(String user_info) {
        LogHelper.log("bindAccountComplete++++++++++++");
        if (!TextUtils.isEmpty(user_info)) {
            try {
                JSONObject jsonObject = new JSONObject(user_info);
                if (jsonObject != null) {
                    // Missing keys fall back to the opt defaults (0 for numbers, "" for strings),
                    // so a partial payload overwrites those UserInfo fields with empty values.
                    UserInfo.setHasPswd(jsonObject.optInt("hasPswd"));
                    UserInfo.setVerified(jsonObject.optInt("realAuth"));
                    UserInfo.setTicket(jsonObject.optString("ticket"));
                    UserInfo.setAvatarUrl(jsonObject.optString("avatarUrl"));
                    UserInfo.setUserTag(jsonObject.optString("userTag"));
                    UserInfo.setUserName(jsonObject.optString("nickName"));
                    UserInfo.setSessionId(jsonObject.optString("sessionId"));
                    UserInfo.setExpireAt(jsonObject.optLong("expireAt"));

                    // The user id becomes the bound account's id, and the statistics call below
                    // reads it back, so the login is reported under the new id.
                    UserInfo.setUserId(jsonObject.optLong("userId"));
                    UserInfo.setAccount(jsonObject.optString("account"));
                    UserInfo.setAdult(jsonObject.optInt("isAdult"));
                    String type = jsonObject.optString("loginType");
                    // "mobile" maps to SMS phone login and "email" to email-password login; any
                    // other value keeps the login type already stored in UserInfo.
                    if (!TextUtils.isEmpty(type)) {
                        if ("mobile".equals(type)) {
                            UserInfo.setLoginType(LoginConst.LOGIN_TYPE_PHONE_SMS);
                        } else if ("email".equals(type)) {
                            UserInfo.setLoginType(LoginConst.LOGIN_TYPE_EMAIL_PSWD);
                        }
                    }
                    /* 登录成功通知 */
                    try {
                        JSONObject info = new JSONObject();
                        info.put("userid", UserInfo.getUserId());
                        StatisticsImpl.instance.login(info.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SharedPreferences agreementPreferencess = mActivity.getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE);
                    agreementPreferencess.getLong(String.valueOf(UserInfo.getUserId()), -1);
                    // 更新帐号列表
                    AccountUtil.updateHistoryAccount(mActivity, NPUserCenter.instance().accountList);
                    // 清理上次记录游客数据
                    AccountUtil.recordGuestAccount(mActivity, "", "");
                    // The guest token is cleared together with the guest record above, before the
                    // bound account is recorded.
                    GuestAccountUtils.saveGuestToken(mActivity, "");
                    AccountUtil.recordAccount(mActivity, false);

                    ToolUtils.upLoadInfo(mActivity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // These steps run even when user_info is empty or fails to parse, so the listener still
        // receives "visitor_bind_success" with UserInfo untouched.
        mActivity.mCanWebGoBack = false;
        mActivity.finishAccountBind = true;
        if (hasBindCallback) {
            NPUserCenter.instance().invokeBindListener(true, "visitor_bind_success");
        }
    }

    /*
     * 实名提交
     */
    @JavascriptInterface
    public void realNameSubmit(int code) {
        LogHelper.log("code++++++++++++" + code);
        // The toast shows in both modes; what follows depends on NPConst.IS_USER_CENTER, which
        // getConfig sets to true whenever it opens the agreement or privacy page.
        if (code == 1) {
            Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "toastmsg_realname_success"), Toast.LENGTH_LONG).show();
        }
        if (NPConst.IS_USER_CENTER) { // 用户中心
            // In user-center mode a code other than 1 does nothing, and the page stays open.
            if (code == 1) {
                UserInfo.setVerified(1);
                mActivity.finish();
            }
        } else {// 充值
            if (code == 1) {
                UserInfo.setVerified(1);
                // On success in payment mode a broadcast with action "Pay" is sent before the page
                // closes; on failure the pay listener gets payFail with code 20 and the page stays
                // open.
                Intent intent = new Intent();
                intent.setAction("Pay");
                mActivity.sendBroadcast(intent);
                mActivity.finish();
            } else {
                NPPayCenter.instance().getPayListener().payFail(20, "Fail");
            }
        }
    }

    @JavascriptInterface
    public String getConfig(String configs) {
        // Unknown keys, unparseable input and unmet auth or account conditions all return "".
        // Example: {"key":"lang"} returns NPConst.LANG.
        String result = "";
        String code = "";
        LogHelper.log("configs++++" + configs);
        try {
            JSONObject jsonObject = new JSONObject(configs);
            code = jsonObject.optString("key");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // code cannot be null, because optString returns "" for a missing key and a parse failure
        // leaves the initial "", both reaching the default branch.
        switch (code) {
            case "agreementUrl":
                result = LoginInfo.mAgreeMentUrl;
                Intent intent = new Intent(mActivity, NeWebViewActivity.class);
                // Besides returning the URL, this opens it in a new NeWebViewActivity and switches
                // the global flags to user-center mode, which changes how realNameSubmit behaves
                // afterwards.
                NPConst.IS_USER_CENTER = true;
                NPConst.IS_EMAIL_LOGIN = false;
                intent.putExtra("url", LoginInfo.mAgreeMentUrl);
                mActivity.startActivity(intent);
                break;
            case "privacyUrl":
                result = LoginInfo.mPrivacyUrl;
                Intent intent_private = new Intent(mActivity, NeWebViewActivity.class);
                NPConst.IS_USER_CENTER = true;
                NPConst.IS_EMAIL_LOGIN = false;
                intent_private.putExtra("url", LoginInfo.mPrivacyUrl);
                mActivity.startActivity(intent_private);
                break;
            case "lang":
                result = NPConst.LANG;
                LogHelper.log("LANG++++++" + result);
                break;
            case "auth":
                // Only while logged in; the "ticket" field carries the session id, not UserInfo's
                // ticket.
                if (IUtils.getLoginFlag()) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("userId", UserInfo.getUserId());
                        object.put("ticket", UserInfo.getSessionId());
                        object.put("hasPassword", UserInfo.getHasPswd());
                        object.put("loginType", UserInfo.getLoginType());
                        result = object.toString();
                        LogHelper.log("auth++++++ ");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "account":
                LogHelper.log("getLoginFlag++++++" + IUtils.getLoginFlag());
                LogHelper.log("getAccount++++++" + UserInfo.getAccount());
                // Visitor and WX logins never return an account string, even when logged in.
                if (UserInfo.getLoginType() != LoginConst.LOGIN_TYPE_VISITOR && UserInfo.getLoginType() != LoginConst.LOGIN_TYPE_WX) {
                    if (IUtils.getLoginFlag()) {
                        result = UserInfo.getAccount();
                    }
                }
                break;
            case "areaCode":
                result = LoginInfo.mAreaCode;
                break;
            default:
                break;
        }

        return result;
    }
}
