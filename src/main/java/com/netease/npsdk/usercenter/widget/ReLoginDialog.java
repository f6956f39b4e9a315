/*
 * A dialog that cannot be cancelled sends an automatic re-login built from the stored user id and
 * session, then routes the result. The network callback parses the LOGIN_RESP chunk and, on
 * success, copies it into UserInfo through setUserInfo. Each outcome goes to sendMessage, which
 * runs the handler at once. The handler dismisses the dialog and, unless interruptAuto is set,
 * acts on the outcome. After a success it records history and statistics, then shows the user
 * agreement, privacy policy, an announcement or a guest prompt, or reports loginSuccess. After a
 * refused login it reopens sign-in for the stored login type, and after a network error it only
 * shows a toast. State is shared through the static UserInfo and LoginInfo and through
 * SharedPreferences files keyed by user id.
 */
package com.netease.npsdk.usercenter.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.sh.login.NeAnnouncementFragment;
import com.netease.npsdk.sh.login.NeBoltrendLoginFragment;
import com.netease.npsdk.sh.login.NeEmailLoginFragment;
import com.netease.npsdk.sh.login.NeLoginFragment;
import com.netease.npsdk.sh.login.NeLoginPromptFragment;
import com.netease.npsdk.sh.login.NePhoneLoginFragment;
import com.netease.npsdk.sh.login.SecondLoginFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.protocol.NeUserPolicyFragment;
import com.netease.npsdk.sh.protocol.NeUserProtocolFragment;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.statistics.stub.StatisticsImpl;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;
import com.netease.npsdk.usercenter.info.AcessInfo;
import com.netease.npsdk.usercenter.info.HistoryAccountsInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.GuestAccountUtils;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.RequestBody;
import com.netease.npsdk.utils.ResourceUtils;

import java.net.ProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: //自动登录等待跳转界面
 */
public class ReLoginDialog extends Dialog {

    /**
     * The Activity, rather than a plain Context, is kept because the handler needs its
     * FragmentManager as well as preferences, toasts and broadcasts.
     */
    Activity mContext;
    /**
     * The three outcome codes read by the handler; each path through reLogin ends in exactly one
     * of them.
     */
    private static final int LOGIN_SUCCESS = 1;
    private static final int LOGIN_ERROR = 2;
    private static final int NETWORK_ERROR = 3;
    private static final int AUTO_LOGIN_TIME = 1000;
    /**
     * Set from elapsedRealtime just before reLogin reports success, and read only by the duration
     * log in the handler. On the onLoggedIn path it stays 0, so that log shows the time since
     * boot.
     */
    private long sendSuccessTime;
    /**
     * When true, the handler only dismisses the dialog and ignores the outcome; reLogin sets it
     * back to false before each request.
     */
    boolean interruptAuto = false;

    /**
     * Starts the request as soon as the dialog is built, so the caller only has to show it.
     */
    public ReLoginDialog(Activity context) {
        this(context, true);
    }

    /**
     * The relogin flag lets onLoggedIn build a dialog that sends no request.
     */
    private ReLoginDialog(Activity context, boolean relogin) {
        // The theme is looked up by name at runtime through ResourceUtils, not through a generated
        // R constant.
        super(context, ResourceUtils.getThemeId(context, "ne_dialog_style"));
        setCanceledOnTouchOutside(false);
        // Together with onKeyDown, this leaves no user gesture that can close the dialog while the
        // login is pending.
        setCancelable(false);
        mContext = context;
        // requestFeature has to run before any content is set, and that first happens in onCreate,
        // so calling it here is early enough.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (relogin) {
            reLogin();
        }
    }

    /**
     * Runs the steps after a login (history, agreement, privacy, announcement, guest prompt,
     * loginSuccess) for a login BoltrendLoginUtils has made.
     */
    public static void onLoggedIn(Activity activity) {
        // This dialog is never shown. sendMessage runs the handler synchronously, so isShowing is
        // false and dismiss is skipped, and interruptAuto is still false, so the success branch
        // runs with a null obj.
        new ReLoginDialog(activity, false).sendMessage(LOGIN_SUCCESS, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout, like the theme, is resolved by name, so it must exist under exactly this
        // name in the host app's resources.
        View view = View.inflate(getContext(), ResourceUtils.getLayoutId(getContext(), "ne_sh_auto_login"), null);
        this.setContentView(view);
        String cont;
        // For the visitor, SMS and email-password login types the user name is used; for every
        // other type the extend value is used.
        if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR||UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_PHONE_SMS ||UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_EMAIL_PSWD) {
             cont = UserInfo.getUserName();
        } else {
             cont = UserInfo.getExtend();
        }
    }

    /**
     * Sends an auto-login request built from the stored user id and session. On success it
     * refreshes the whole UserInfo state, and every outcome ends in exactly one sendMessage call.
     * A parse failure or a missing LOGIN_RESP chunk is sent as NETWORK_ERROR with the generic
     * login-failure text.
     */
    public void reLogin() {
        long userid = UserInfo.getUserId();
        String session = UserInfo.getSessionId();
        UserInfo.getExpireAt();
        interruptAuto = false;
        // The body is the user id as an unsigned 64-bit value, then the session as UTF-8 with a
        // ULEB128 length prefix; this field order is the request layout.
        RequestBody w = new RequestBody();
        w.writeU64(userid);
        w.writeUTF8WithULEB128Length(session);
        ComReq cq = new ComReq();
        // Sends AUTO_LOGIN_REQ and expects a LOGIN_RESP; all handling happens in the listener
        // below.
        cq.request(mContext, 1, true, w, NPSdkProtocol.AUTO_LOGIN_REQ,
                NPSdkProtocol.LOGIN_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, PacketReader r, String notes) {
                // Generic failure text, used unless a parsed chunk replaces it with the server's
                // msg.
                String errMsg = ResourceUtils.getString(getContext(), "toastmsg_login_fail");
                if (result) {
                    ProtocolParser parser = new ProtocolParser();
                    LoginRespChunkParser loginRespChunkParser = new LoginRespChunkParser();
                    // Only the LOGIN_RESP parser is registered, so a response without that chunk
                    // yields null below and is reported as NETWORK_ERROR.
                    parser.addChunkParser(NPSdkProtocol.LOGIN_RESP, loginRespChunkParser);
                    try {
                        ProtocolData protocolData = parser.parse
                                (r.byteArray());
                        LoginRespChunk loginRespChunk = (LoginRespChunk)
                                protocolData.get(NPSdkProtocol.LOGIN_RESP);
                        if (loginRespChunk != null) {
                            errMsg = loginRespChunk.msg;
                            LogHelper.log("autoLogin #result=" + loginRespChunk
                                    .result + ", #msg=" + errMsg);
                            LogHelper.log("autoLogin #userId=" + loginRespChunk
                                    .userId + ", #verified=" + loginRespChunk
                                    .verified);
                            // A result of 0 is success; any other code is a refusal that has
                            // already been decoded.
                            if (loginRespChunk.result == 0) {//登录成功
                                // UserInfo is updated before the success message, because the
                                // handler reads the new user id and session at once.
                                setUserInfo(mContext, loginRespChunk);
                                sendSuccessTime=SystemClock.elapsedRealtime();
                                sendMessage(LOGIN_SUCCESS, ResourceUtils.getString(getContext(), "toastmsg_user_logined"));
                            } else {//登录失败
                                // Known codes get a local string; any other code keeps the
                                // server's msg, and so may show null if the server sent none.
                                String errorMsg = errorMessage(getContext(), loginRespChunk.result, errMsg);
                                sendMessage(LOGIN_ERROR, errorMsg);
                            }

                        } else {
                            sendMessage(NETWORK_ERROR, errMsg);
                        }
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                        sendMessage(NETWORK_ERROR, errMsg);
                    }
                } else {
                    // Only the exact notes value "networkerror" selects the network text; every
                    // other transport failure shows the generic login-failure text.
                    if (notes != null && notes.equals("networkerror")) {
                        sendMessage(NETWORK_ERROR, ResourceUtils.getString(getContext(), "toastmsg_network_error"));
                    } else {
                        sendMessage(NETWORK_ERROR, errMsg);
                    }
                }
            }
        });
    }

    /** Takes a successful LOGIN_RESP into UserInfo; a guest's id and session are stored too. */
    public static void setUserInfo(Context mContext, LoginRespChunk loginRespChunk) {
        // Each field is overwritten from the chunk. The login type is not touched, so the guest
        // check below reads the type chosen before the request.
        UserInfo.setSessionId(loginRespChunk.sessionId);
        UserInfo.setUserId(loginRespChunk.userId);
        UserInfo.setVerified(loginRespChunk.verified);
        UserInfo.setUserName(loginRespChunk.userName);
        UserInfo.setExpireAt(loginRespChunk.expireAt);
        UserInfo.setTicket(loginRespChunk.ticket);
        // The login time is wall-clock time.
        UserInfo.setLoginTime(System.currentTimeMillis());
        UserInfo.setAccount(loginRespChunk.account);
        UserInfo.setAvatarUrl(loginRespChunk.avatar);
        UserInfo.setAdult(loginRespChunk.adult);
        UserInfo.setUserTag(loginRespChunk.userTag);
        UserInfo.setHasPswd(loginRespChunk.hasPswd);
        if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR) {//成功后，游客模式帐号入栈
            // Both stores get the new id and session. For example, user 12345 with session s1 is
            // saved as the token "12345,s1".
            AccountUtil.recordGuestAccount(mContext, String.valueOf(UserInfo.getUserId()), UserInfo.getSessionId());
            GuestAccountUtils.saveGuestToken(mContext, String.valueOf(UserInfo.getUserId())+","+UserInfo.getSessionId());
        }
    }

    /** The message shown for a refused login: known codes map to strings, others keep msg. */
    public static String errorMessage(Context context, int code, String msg) {
        // Starts from the server's text, so a code with no case below is returned unchanged. For
        // example, USER_LOGIN_SESSION_EXPIRE becomes the errormsg_session_expire string, whatever
        // msg was.
        String errorMsg = msg;
        switch (code) {
            case NPConst.COMMON_ERROR_CODE_MISSING_PARAMS:
                errorMsg = ResourceUtils.getString(context, "errormsg_missing_params");
                break;
            case NPConst.COMMON_ERROR_CODE_INVALID_PARAMS:
                errorMsg = ResourceUtils.getString(context, "errormsg_invalid_params");
                break;
            case NPConst.USER_LOGIN_SESSION_EXPIRE:
                errorMsg = ResourceUtils.getString(context, "errormsg_session_expire");
                break;
            case NPConst.USER_LOGIN_ACCOUNT_FREEZE:
                errorMsg = ResourceUtils.getString(context, "errormsg_account_freeze");
                break;
            case NPConst.URS_TOKEN_VALIDATION_FAILED:
                errorMsg = ResourceUtils.getString(context, "errormsg_validation_failed");
                break;
            case NPConst.URER_BIND_ACCOUNT_INEXISTENT:
                errorMsg = ResourceUtils.getString(context, "errormsg_account_inexistent");
                break;
            case NPConst.URER_BIND_ACCOUNT_LOGINED:
                errorMsg = ResourceUtils.getString(context, "errormsg_account_logined");
                break;
            case NPConst.URER_BIND_ACCOUNT_BINDED:
                errorMsg = ResourceUtils.getString(context, "errormsg_account_binded");
                break;
            case NPConst.USER_LOGIN_SYSTEM_ERROR:
                errorMsg = ResourceUtils.getString(context, "errormsg_system_error");
                break;
        }
        return errorMsg;
    }

    /**
     * Resolves a resource by name against the dialog's context.
     */
    protected int getResourceId(String name) {
        return ResourceUtils.getResourceId(getContext(), name);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of the back key is consumed so the dialog stays open; auto-repeat events
        // of a held key still go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * handleMessage is called directly instead of posting, so the handler runs at once on the
     * caller's thread (for reLogin, the thread that runs the IHttpListener callback) and no Looper
     * queue is used.
     */
    private void sendMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        mHandler.handleMessage(msg);
    }

    /**
     * The no-argument Handler constructor needs a Looper on the constructing thread, so the dialog
     * must be built on a thread that has one, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissing comes first, so every outcome closes the dialog even when interruptAuto
            // suppresses the rest.
            if (isShowing()) {
                dismiss();
            }
            if (!interruptAuto) {
                // String.valueOf turns a null obj into the text "null"; only the two error
                // branches display this value.
                String errMsg = String.valueOf(msg.obj);
                switch (msg.what) {
                    case LOGIN_SUCCESS:
                        // Logs the milliseconds between the success timestamp and the start of
                        // this handling.
                        Log.e("sendMessageDuration",String.valueOf(SystemClock.elapsedRealtime()-sendSuccessTime));
                        ToolUtils.upLoadInfo(mContext);
                        try {
                            JSONObject logininfo = new JSONObject();
                            logininfo.put("userid", UserInfo.getUserId());
                            // A JSON failure is only printed, and the login flow goes on without
                            // the statistics call.
                            StatisticsImpl.instance.login(logininfo.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //读取已同意的协议版本，若有更新则弹出更新版本协议
                        SharedPreferences sp = mContext.getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE);
                        // Agreed versions are stored per user id; -1 means never agreed, so any
                        // server version of 0 or more counts as newer. For example, a stored 3
                        // against an mAgreeMentVersion of 4 opens the agreement.
                        long lastProtocolVersion = sp.getLong(String.valueOf(UserInfo.getUserId()), -1);
                        SharedPreferences sp_privacy = mContext.getSharedPreferences("AgreeUserPrivacy", Context.MODE_PRIVATE);
                        long lastPrivacyVersion = sp_privacy.getLong(String.valueOf(UserInfo.getUserId()), -1);
                        //历史账号保存
                        AccountUtil.updateHistoryAccount(mContext, NPUserCenter.instance().accountList);
                        //记住上次登录方式
								AccountUtil.recordAccount(mContext, true);
                        //是否登录保存
                        AcessInfo.savaUserLoginInfo(mContext,false);
              
                        HistoryAccountsInfo.setHistoryAccount(mContext);
                        NPUserInfo userinfo =new NPUserInfo(UserInfo.getUserId(),UserInfo.getUserName(),UserInfo.getSessionId(),UserInfo.getExtend());
                        LogHelper.log("last+++++++++"+lastProtocolVersion+"+++++++++++"+LoginInfo.mAgreeMentVersion);
                        // Priority is agreement, then privacy, then announcement or prompt. This
                        // handler calls loginSuccess only in the last group, and only when no
                        // fragment is shown.
                        if (lastProtocolVersion < LoginInfo.mAgreeMentVersion){
                            //显示用户协议界面
                            NeUserProtocolFragment userProtocolFragment = new NeUserProtocolFragment();
                            Bundle bundle = new Bundle();
                            // The fragment gets the user id as a string, matching the keys of the
                            // preference files read above.
                            bundle.putString("userId",String.valueOf(UserInfo.getUserId()));
                            userProtocolFragment.setArguments(bundle);
                            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                            transaction.add(userProtocolFragment, "NeUserProtocolFragment");
                            // commitAllowingStateLoss keeps the commit from throwing when the
                            // activity has already saved its state.
                            transaction.commitAllowingStateLoss();
                        }else if (lastPrivacyVersion < LoginInfo.mPrivacyVersion){
                            NeUserPolicyFragment userPolicyFragment = new NeUserPolicyFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("userId",String.valueOf(UserInfo.getUserId()));
                            userPolicyFragment.setArguments(bundle);
                            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                            transaction.add(userPolicyFragment, "NeUserProtocolFragment");
                            transaction.commitAllowingStateLoss();
                        }else {
                            NPUserInfo userinfo1 =new NPUserInfo(UserInfo.getUserId(),UserInfo.getUserName(),UserInfo.getSessionId(),UserInfo.getExtend());
                            SharedPreferences Announcement = mContext.getSharedPreferences("Announcement", Context.MODE_PRIVATE);
                            // The default true means no announcement is forced. A stored false is
                            // reset to true before the announcement is shown, so the forced
                            // showing happens once.
                            boolean showAnnouncement = Announcement.getBoolean(String.valueOf(UserInfo.getUserId()), true);
                            if (!showAnnouncement) {
                                Announcement.edit().putBoolean(String.valueOf(UserInfo.getUserId()), true).apply();
                                //展示弹窗公告
                                NeAnnouncementFragment announcementFragment = new NeAnnouncementFragment();
                                announcementFragment.show(mContext.getFragmentManager(), "NeAnnouncementFragment");
                            } else {
                                //是否是新版本
                                SharedPreferences spVersion = mContext.getSharedPreferences("AnnouncementVersion", Context.MODE_PRIVATE);
                                long lastAnnouncementVersion = spVersion.getLong(String.valueOf(UserInfo.getUserId()), -1);
                                // Shows the announcement when the server's version differs from
                                // the stored one and is not -1; this code does not write the
                                // stored version.
                                if (LoginInfo.mAnnouncementVersion != lastAnnouncementVersion && LoginInfo.mAnnouncementVersion != -1) {

                                    NeAnnouncementFragment announcementFragment = new NeAnnouncementFragment();
                                    announcementFragment.show(mContext.getFragmentManager(), "NeAnnouncementFragment");

                                } else {

                                    // Type 2 always shows the announcement, type 1 shows it once
                                    // per period, type 3 shows it until it is closed, and any
                                    // other value skips it. The place of default among the cases
                                    // does not matter, because each case ends in a break.
                                    switch (LoginInfo.mAnnouncementType) {
                                        case 2:
                                            NeAnnouncementFragment announcementFragment = new NeAnnouncementFragment();
                                            announcementFragment.show(mContext.getFragmentManager(), "NeAnnouncementFragment");
                                            break;
                                        case 1: //每日弹框
                                            //判断当前时间戳与本地时间戳间隔
                                            SharedPreferences spTime = mContext.getSharedPreferences("AnnouncementTime", Context.MODE_PRIVATE);
                                            long lastTime = spTime.getLong(String.valueOf(UserInfo.getUserId()), 0);
                                            // lastTime defaults to 0 for a user never shown one.
                                            // The new timestamp is saved before showing, so the
                                            // helper's test alone decides the next showing.
                                            if (ToolUtils.isYeasterDay(lastTime, System.currentTimeMillis())) {
                                                spTime.edit().putLong(String.valueOf(UserInfo.getUserId()), System.currentTimeMillis()).apply();
                                                NeAnnouncementFragment announcementFragment1 = new NeAnnouncementFragment();
                                                announcementFragment1.show(mContext.getFragmentManager(), "NeAnnouncementFragment");
                                            } else {
                                                SharedPreferences spLoginPrompt = mContext.getSharedPreferences("LoginPrompt", Context.MODE_PRIVATE);
                                                long LoginPromptTime = spLoginPrompt.getLong(String.valueOf(UserInfo.getUserId()), -1);
                                                // The guest prompt appears only for visitor logins,
                                                // either never prompted (stored -1) or when
                                                // isLoginPrompt says it is due; this code does not
                                                // write the prompt time.
                                                if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR && (LoginPromptTime == -1 || ToolUtils.isLoginPrompt(LoginPromptTime, System.currentTimeMillis()))) {//游客登录提示
                                                    NeLoginPromptFragment loginPromptFragment = new NeLoginPromptFragment();
                                                    loginPromptFragment.show(mContext.getFragmentManager(), "NeLoginPromptFragment");
                                                } else {
                                                    // Nothing was shown, so the login is finished here:
                                                    // the flag is set, the listener gets the new user
                                                    // and the toast is shown.
                                                    IUtils.setLoginFlag(true);
                                                    NPUserCenter.instance().getLoginListener().loginSuccess(userinfo1);
                                                    ToastUtils.getInstance(mContext).show();
                                                }
                                            }
                                            break;
                                        default:

                                            SharedPreferences spLoginPrompt = mContext.getSharedPreferences("LoginPrompt", Context.MODE_PRIVATE);
                                            long LoginPromptTime = spLoginPrompt.getLong(String.valueOf(UserInfo.getUserId()), -1);
                                            if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR && (LoginPromptTime == -1 || ToolUtils.isLoginPrompt(LoginPromptTime, System.currentTimeMillis()))) {//游客登录提示
                                                NeLoginPromptFragment loginPromptFragment = new NeLoginPromptFragment();
                                                loginPromptFragment.show(mContext.getFragmentManager(), "NeLoginPromptFragment");
                                            } else {
                                                IUtils.setLoginFlag(true);
                                                NPUserCenter.instance().getLoginListener().loginSuccess(userinfo1);
                                                ToastUtils.getInstance(mContext).show();
                                            }
                                            break;
                                        case 3: //不在显示
                                            SharedPreferences spCloseAnnount = mContext.getSharedPreferences("closeAnnount", Context.MODE_PRIVATE);
                                            // A user who has not closed the announcement (default
                                            // false) keeps seeing it on each login; after closing,
                                            // the guest prompt or loginSuccess path follows.
                                            boolean closeAnnount = spCloseAnnount.getBoolean(String.valueOf(UserInfo.getUserId()), false);
                                            if (!closeAnnount) {
                                                NeAnnouncementFragment neAnnouncementFragment = new NeAnnouncementFragment();
                                                neAnnouncementFragment.show(mContext.getFragmentManager(), "NeAnnouncementFragment");
                                            } else {
                                                SharedPreferences spLoginPrompt2 = mContext.getSharedPreferences("LoginPrompt", Context.MODE_PRIVATE);
                                                long LoginPromptTime2 = spLoginPrompt2.getLong(String.valueOf(UserInfo.getUserId()), -1);
                                                if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR && (LoginPromptTime2 == -1 || ToolUtils.isLoginPrompt(LoginPromptTime2, System.currentTimeMillis()))) {//游客登录提示
                                                    NeLoginPromptFragment loginPromptFragment = new NeLoginPromptFragment();
                                                    loginPromptFragment.show(mContext.getFragmentManager(), "NeLoginPromptFragment");
                                                } else {
                                                    IUtils.setLoginFlag(true);
                                                    NPUserCenter.instance().getLoginListener().loginSuccess(userinfo1);
                                                    ToastUtils.getInstance(mContext).show();
                                                }
                                            }
                                            break;
                                    }

                                }
                            }
                        }

                        // Sent on every success path after the choice above, whichever fragment
                        // was shown or whether loginSuccess was called.
                        Intent filter = new Intent();
                        filter.setAction("AutoLoginSuccess");
                        mContext.sendBroadcast(filter);
                        break;
                    case LOGIN_ERROR:
                        // 弹出登录二层
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                        Activity activity = mContext;

                        FragmentManager fm = activity.getFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        // SecondLoginFragment is added only once, and its tag is checked first.
                        // The form for the login type goes in a transaction of its own, since
                        // this one may be committed already.
                        if (activity.getFragmentManager().
                                findFragmentByTag("SecondLoginFragment") == null) {
                            SecondLoginFragment secondLoginFragment = new SecondLoginFragment();
                            transaction.add(secondLoginFragment, "SecondLoginFragment");
                            transaction.commitAllowingStateLoss();
                            // Added now, so its receiver hears the sign-in broadcasts sent below.
                            fm.executePendingTransactions();
                        }
                        // The outer test limits the switch to the three login types that have a
                        // form; other types take the branches below.
                        if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_PHONE_SMS || UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_PHONE_PSWD || UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_EMAIL_PSWD) {
                            switch (UserInfo.getLoginType()) {
                                case LoginConst.LOGIN_TYPE_PHONE_SMS:
                                    NeLoginFragment mLoginFragment = new NeLoginFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("islogin", false);
                                    bundle.putBoolean("isshow", true);
                                    // issecond is false only when LoginInfo.mType is 0, and true
                                    // for any other value.
                                    if (LoginInfo.mType == 0) {//正常登录流程
                                        bundle.putBoolean("issecond", false);
                                    } else {//二次登录流程
                                        bundle.putBoolean("issecond", true);
                                    }
                                    mLoginFragment.setArguments(bundle);
                                    fm.beginTransaction().add(mLoginFragment, "NeLoginFragment").commitAllowingStateLoss();
                                    break;
                                case LoginConst.LOGIN_TYPE_PHONE_PSWD:
                                    NePhoneLoginFragment phoneLoginFragment = NePhoneLoginFragment.newInstance(1, true, UserInfo.getAccount(), false);
                                    phoneLoginFragment.showAllowingStateLoss(fm, "NePhoneLoginFragment");
                                    break;
                                case LoginConst.LOGIN_TYPE_EMAIL_PSWD:
                                    // With the email-password type, an mType of 3 opens the
                                    // Boltrend form; any other mType opens the email form with
                                    // oType 1.
                                    if (LoginInfo.mType == 3) {
                                        NeBoltrendLoginFragment mNeBoltrendLoginFragment = new NeBoltrendLoginFragment();
                                        Bundle bundle_boltrend = new Bundle();
                                        bundle_boltrend.putBoolean("isshow", true);
                                        bundle_boltrend.putBoolean("issecond", false);
                                        LogHelper.log("+++++++++++");
                                        mNeBoltrendLoginFragment.setArguments(bundle_boltrend);
                                        fm.beginTransaction().add(mNeBoltrendLoginFragment, "NeBoltrendLoginFragment").commitAllowingStateLoss();
                                    } else {
                                        NeEmailLoginFragment emailLoginFragment=new NeEmailLoginFragment();
                                        Bundle bundleemail = new Bundle();
                                        bundleemail.putInt("oType",1);
                                        emailLoginFragment.setArguments(bundleemail);
                                        fm.beginTransaction().add(emailLoginFragment, "NeEmailLoginFragment").commitAllowingStateLoss();
                                    }
                                    break;
                            }
                        } else if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR) {//游客登录
                            // A guest gets no form: a new login starts right away with the stored
                            // guest password and an empty account string.
                            String session = AccountUtil.getGuestPwd(mContext);
                            BoltrendLoginUtils.getInstance().onLogin(mContext, "", session, LoginConst.LOGIN_TYPE_VISITOR);
                          
                        } else if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_FACEBOOK) {//facebook登录
                            Intent intent = new Intent();
                            // Each broadcast action ends with the middle app id, so only receivers
                            // registered for this app's action will respond.
                            intent.setAction("Facebook_"+IUtils.getMiddleAppid());
                            activity.sendBroadcast(intent);
                        } else if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_WX) {//微信登录
                            Intent intent = new Intent();
                            intent.setAction("WeChat_"+IUtils.getMiddleAppid());
                            activity.sendBroadcast(intent);
                        }else if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_GOOGLE){//google登录
                        	Intent intent = new Intent();
                        	intent.setAction("GoogleLogin_"+IUtils.getMiddleAppid());
                        	activity.sendBroadcast(intent);
										}
										// After any refused login, of every type, the saved
										// account, token and login flag are cleared.
										AccountUtil.setAccount(mContext,"");
										AccountUtil.setLoginToken(mContext,"");
										AccountUtil.setLoginFlag(mContext,false);
                        break;
                    case NETWORK_ERROR:
                        // A network error only shows the toast; stored account data and UserInfo
                        // stay as they are.
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    };
}
