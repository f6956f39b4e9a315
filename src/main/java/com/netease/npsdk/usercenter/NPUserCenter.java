/*
 * Runs the SDK's account layer as one lazily created object. It holds the init context, the game's
 * login and bind listeners, the history account list and the bound floating-view service. init
 * must run first: it stores the context, reads device ids and saved accounts, starts the
 * login-config request and binds the float service when that request succeeds. login registers a
 * receiver for account broadcasts keyed by the middle app id, then picks auto-login, a history
 * picker or a fresh login fragment. logout, switchAccount and onDestroy unregister that receiver,
 * and onDestroy also unbinds the service.
 */
package com.netease.npsdk.usercenter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.sh.floatview.FloatViewService;
import com.netease.npsdk.sh.login.NeBoltrendLoginFragment;
import com.netease.npsdk.sh.login.NeLoginFragment;
import com.netease.npsdk.sh.login.NeThridLoginFragment;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.SecondLoginFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.profile.NeProfileActivity;
import com.netease.npsdk.sh.profile.NeProfilePortActivity;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.HttpCallback;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.bean.BoltrendResult;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.protocol.AntiAddictionQuery;
import com.netease.npsdk.usercenter.protocol.LogoutProtocol;
import com.netease.npsdk.usercenter.protocol.RealNameRegProtocol;
import com.netease.npsdk.usercenter.protocol.SummitRoleInfoProtocol;
import com.netease.npsdk.usercenter.protocol.SwitchAccountProtocol;
import com.netease.npsdk.usercenter.widget.ReLoginDialog;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NPUserCenter implements UserManager {

    /**
     * Holder for the single instance, created only inside instance().
     */
    private static NPUserCenter instance;
    /**
     * Set on each pass of login that gets past the init check. The receiver is registered only on
     * such a pass, so broadcast handling sees the listener the game gave to login.
     */
    private NPLoginListener yjLoginListener;
    /**
     * One-shot listener: invokeBindListener clears it after the first result it delivers.
     */
    private NPBindAccountListener bindAccountListener;
    /**
     * Its size decides in login whether the history picker or a fresh login fragment is shown.
     */
    public LinkedList<User> accountList = new LinkedList<>();
    /**
     * Context given to init. It is used for toasts, broadcasts, receiver registration and service
     * unbinding, and login casts it to Activity.
     */
    private Context mInitContext;
    /**
     * Static so that hideAutoLogin can dismiss the dialog without an instance.
     */
    private static ReLoginDialog autoLoginDig = null;
    /**
     * Taken from the binder on connect and set to null on disconnect; showing and hiding the float
     * view skip the call while it is null.
     */
    private FloatViewService mFloatViewService;
    /**
     * Keeps the receiver from being registered twice, and from being unregistered when it was
     * never registered, which unregisterReceiver rejects with an IllegalArgumentException.
     */
    private boolean receiverRegistered = false;
    /**
     * The result of bindService; onDestroy unbinds only while this is true.
     */
    private boolean isConnected = false;

    /**
     * Matches action names case-insensitively, with the middle app id appended. For example, with
     * app id "123" it handles "ChangeUser_123". ResetPwd is also registered, but no branch here
     * handles it.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("ChangeUser_" + IUtils.getMiddleAppid())) {
                Toast.makeText(mInitContext,
                        ResourceUtils.getString(mInitContext, "toastmsg_login_out"),
                        Toast.LENGTH_SHORT).show();
                NPUserCenter.instance().getLoginListener()
                        .logoutSuccess(90881, BoltrendResult.SWITCH_ACCOUNT_MSG);// 90881:切换账户原先账号退出
            } else if (action.equalsIgnoreCase("BindAccount_" + IUtils.getMiddleAppid())) {
                // Calls the private no-argument login helper below, not the public login flow.
                login();
            }

        }
    };

    /**
     * Reports the old account as logged out, then sends a FinishProfile broadcast through the init
     * context.
     */
    private void login() {
        instance().getLoginListener().logoutSuccess(90881, BoltrendResult.SWITCH_ACCOUNT_MSG);// 90881:切换账户原先账号退出
        Intent intent_close = new Intent();
        intent_close.setAction("FinishProfile");
        mInitContext.sendBroadcast(intent_close);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Expects the service's binder to be a FloatViewBinder, from which it takes the
            // running service.
            mFloatViewService = ((FloatViewService.FloatViewBinder) service).getService();
        }
        public void onServiceDisconnected(ComponentName className) {
            mFloatViewService = null;
        }
    };

    /**
     * Private so that callers go through instance().
     */
    private NPUserCenter() {
    }

    /**
     * Delivers one result to the pending bind listener and drops it, so a second result for the
     * same bindAccount call is ignored. With no pending listener it does nothing.
     */
    public void invokeBindListener(boolean isSuccess, String message) {
        if (bindAccountListener != null) {
            if (isSuccess) {
                bindAccountListener.onSuccess(message);
                bindAccountListener = null;
            } else {
                bindAccountListener.onFailure(message);
                bindAccountListener = null;
            }
        }
    }

    /**
     * 获取NPUserCenter单例对象
     */
    public synchronized static NPUserCenter instance() {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new NPUserCenter();
        }
        return instance;
    }

    public void viewUserInfo(Context context) {
        // Orientation is read from the init context, not from the given context. NEW_TASK is
        // needed because the activity is started from the application context.
        Intent intent = new Intent(context, ToolUtils.isLandScreen(mInitContext)
                                   ? NeProfileActivity.class : NeProfilePortActivity.class);
        intent.putExtra("user_name", UserInfo.getUserName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    @Override
    public void init(final Context context) {

        // Writes onto the singleton rather than onto this; the two are the same object when the
        // caller used instance().
        NPUserCenter userCenter = NPUserCenter.instance();
        userCenter.mInitContext = context;

        // The ids go into every request's header, so they are read before the init request.
        DeviceInfo.init(context);
        IUtils.init(context);
        LogHelper.log("Check before load #size:" + userCenter.accountList.size());
        // Runs before the loop below, which logs the history list after it has been loaded.
        AccountUtil.loadHistoryAccount(context);

        for (int i = 0; i < userCenter.accountList.size(); i++) {
            LogHelper.log("Check after load #account:" + userCenter.accountList.get(i).getAccount());
        }

        // Only on success is the float service bound. On failure nothing is bound, isConnected
        // stays false, and the float view cannot appear.
        LoginInfo.initLoginConfig(context, new NeInitCallBack() {
            @Override
            public void onInitSuccess() {
                //绑定到服务
                try {
                    Intent service = new Intent(context, FloatViewService.class);
                    // Any exception from binding is swallowed and leaves isConnected false, so
                    // onDestroy will not try to unbind.
                    isConnected = context.bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {}
            }

            @Override
            public void onInitFail(String result) { }
        });

        // 设置初始化标志
        IUtils.setInitFlag(true);
    }

    @Override
    public void login(Activity activity, NPLoginListener loginListener) {
        LogHelper.log("Login: receiverRegistered = " + receiverRegistered);
        // The receiver is registered once init has stored the context; a call before init only
        // shows the toast below.
        if (!receiverRegistered && IUtils.getInitFlag()) {// 广播接收器只注册一次
            // The same three actions that the receiver compares against, each suffixed with the
            // middle app id.
            IntentFilter filter = new IntentFilter();
            filter.addAction("ChangeUser_" + IUtils.getMiddleAppid());
            filter.addAction("ResetPwd_" + IUtils.getMiddleAppid());
            filter.addAction("BindAccount_" + IUtils.getMiddleAppid());
            registerAppReceiver(broadcastReceiver, filter);
            receiverRegistered = true;
        }
        // 判断SDK是否初始化
        if (!IUtils.getInitFlag()) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_init_fail")
                           , Toast.LENGTH_LONG).show();
            return;
        }

        // Stored only after the init check, so a call before init keeps any earlier listener.
        yjLoginListener = loginListener;

        boolean lastLogined = AccountUtil.getLoginFlag(activity);
        String token = AccountUtil.getLoginToken(activity);
        // Auto-login needs both the saved login flag and a non-empty saved token. Long.parseLong
        // then requires the saved uid to be a decimal number, and throws NumberFormatException
        // otherwise.
        if (lastLogined && (token != null && !token.equals(""))) {// 默认自动登录
            UserInfo.setLoginType(AccountUtil.getLoginType(activity));
            UserInfo.setUserId(Long.parseLong(AccountUtil.getLoginUid(activity)));
            UserInfo.setUserName(AccountUtil.getAccount(activity));
            UserInfo.setSessionId(AccountUtil.getLoginToken(activity));
            UserInfo.setAccount(AccountUtil.getAccount(activity));
            // Kept in the static field so that hideAutoLogin can dismiss it later.
            autoLoginDig = new ReLoginDialog(activity);
            autoLoginDig.show();
        } else {
            if (instance().accountList.size() == 0) {// 无历史账户，自动弹出登录界面
                // Requires the context given to init to be an Activity; the cast throws
                // ClassCastException otherwise.
                Activity launchFragmentActivity = (Activity) mInitContext;
                FragmentTransaction transaction = launchFragmentActivity.getFragmentManager().beginTransaction();
                // LoginInfo.mType selects the fragment. 0 gives NeLoginFragment, 1 and 2 both give
                // NeThridLoginFragment with the same arguments, and 3 gives
                // NeBoltrendLoginFragment. Any other value adds nothing, and no login screen
                // appears.
                switch (LoginInfo.mType) {
                case 0:
                    NeLoginFragment mNeLoginFragment = new NeLoginFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("islogin", false);
                    bundle.putBoolean("isshow", false);
                    bundle.putBoolean("issecond", false);
                    bundle.putBoolean("noShowNumber", true);
                    mNeLoginFragment.setArguments(bundle);
                    transaction.add(mNeLoginFragment, "NeLoginFragment");
                    // commitAllowingStateLoss lets the commit run even after the activity has
                    // saved its state, at the cost of losing the fragment if that state is
                    // restored.
                    transaction.commitAllowingStateLoss();
                    break;
                case 1:
                    NeThridLoginFragment mNeThridLoginFragment = new NeThridLoginFragment();
                    Bundle bundle_thrid = new Bundle();
                    bundle_thrid.putBoolean("isshow", false);
                    bundle_thrid.putBoolean("issecond", false);
                    mNeThridLoginFragment.setArguments(bundle_thrid);
                    // This tag is the same one case 3 uses, so a lookup by
                    // "NeBoltrendLoginFragment" may return either fragment type.
                    transaction.add(mNeThridLoginFragment, "NeBoltrendLoginFragment");
                    transaction.commitAllowingStateLoss();
                    break;
                case 2:
                    NeThridLoginFragment mThridLoginFragment = new NeThridLoginFragment();
                    Bundle bundle_se = new Bundle();
                    bundle_se.putBoolean("isshow", false);
                    bundle_se.putBoolean("issecond", false);
                    mThridLoginFragment.setArguments(bundle_se);
                    transaction.add(mThridLoginFragment, "NeBoltrendLoginFragment");
                    transaction.commitAllowingStateLoss();
                    break;
                case 3:
                    NeBoltrendLoginFragment mNeBoltrendLoginFragment = new NeBoltrendLoginFragment();
                    Bundle bundle_boltrend = new Bundle();
                    bundle_boltrend.putBoolean("isshow", false);
                    bundle_boltrend.putBoolean("issecond", false);
                    bundle_boltrend.putBoolean("noShowNumber", true);
                    mNeBoltrendLoginFragment.setArguments(bundle_boltrend);
                    transaction.add(mNeBoltrendLoginFragment, "NeBoltrendLoginFragment");
                    transaction.commitAllowingStateLoss();
                    break;
                default:
                    break;
                }
            } else {// 有历史账户，自动弹出历史列表
                Activity launchFragmentActivity = (Activity) mInitContext;
                // When history accounts exist, only the history picker is added, whatever mType
                // is.
                SecondLoginFragment secondLoginFragment = new SecondLoginFragment();
                FragmentTransaction transaction = launchFragmentActivity.getFragmentManager().beginTransaction();
                transaction.add(secondLoginFragment, "SecondLoginFragment");
                transaction.commitAllowingStateLoss();
            }
        }
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // On API 33 and above, the RECEIVER_NOT_EXPORTED field and the three-argument
        // registerReceiver are reached by reflection. If either lookup or the invoke fails, it
        // falls through to the two-argument registration below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                // Context.RECEIVER_NOT_EXPORTED via reflection
                int flag = Context.class.getField("RECEIVER_NOT_EXPORTED").getInt(null);
                Method m = Context.class.getMethod("registerReceiver",
                        BroadcastReceiver.class, IntentFilter.class, int.class);
                m.invoke(mInitContext, receiver, filter, flag);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mInitContext.registerReceiver(receiver, filter);
    }

    public static void hideAutoLogin() {
        // Dismisses and forgets the dialog only while it is showing; a dialog that exists but is
        // hidden stays referenced.
        if (autoLoginDig != null && autoLoginDig.isShowing()) {
            autoLoginDig.dismiss();
            autoLoginDig = null;
        }
    }

    @Override
    public void bindAccount(Activity activity, NPBindAccountListener listener) {
        // Stored before any check, so every branch below can report through invokeBindListener.
        this.bindAccountListener = listener;
        LogHelper.log("bindAccount");
        // Visitors go straight to the bind page. WX, Facebook and Google accounts first ask the
        // server for a sub-account, and any other login type fails with unable_to_bind.
        if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR) {
            jumpBindAccount(activity, 0);
        } else if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_WX || UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_FACEBOOK || UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_GOOGLE) {
            HttpUtils.acAgentHttpGetAsync("/user/findSubAccount ", new HttpCallback() {
                @Override
                public void onNetworkSuccess(String result) {
                    try {
                        JSONObject resultJ = new JSONObject(result);
                        LogHelper.log("result" + result);
                        String data = resultJ.optString("data");
                        if (resultJ.optInt("status") == 200) {

                            // optString gives the text "null" for a JSON null, hence the string
                            // check. For example, status 200 with data "null" opens the bind page,
                            // while status 200 with non-empty data reports has_bind.
                            if (!"null".equalsIgnoreCase(data)
                                    && !TextUtils.isEmpty(data)) {
                                // 已绑定
                                invokeBindListener(false, "has_bind");
                            } else {
                                jumpBindAccount(activity, 0);
                            }
                        } else {
                            // Any status other than 200 is a bind failure, whatever the data
                            // holds.
                            invokeBindListener(false, "bind_failure");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparseable JSON is reported the same way as a failed request.
                        invokeBindListener(false, "network_error");
                    }
                }

                @Override
                public void onNetworkFailure(String result) {
                    invokeBindListener(false, "network_error");
                }

            });


        } else {
            invokeBindListener(false, "unable_to_bind");
        }
    }

    private void jumpBindAccount(Activity activity, int iChangeBind) {
        Intent intent = new Intent(activity, NeWebViewActivity.class);
        // The static NPConst flags are set before the page opens, so any code that reads them sees
        // that this page was reached from account binding.
        NPConst.IS_EMAIL_LOGIN = false;
        // not a deferred pay's real-name page: leaving it must not fail the last payment
        NPConst.IS_USER_CENTER = true;
        intent.putExtra("url", NPConst.CP_BIND_URL);
        boolean isHave = false;
        // Region 0 looks for an email-password login type and region 1 for phone-SMS. The loop
        // breaks on the first match, so isHave ends true only if some entry matches. An empty list
        // or any other region leaves it false.
        switch (LoginInfo.mRegion) {
        case 0:
            for (LoginType type : LoginInfo.mListLoginTypes) {

                LogHelper.log("type+++++++++" + type.getType());
                LogHelper.log("type1+++++++++3");
                if (type.getType() == LoginConst.LOGIN_TYPE_EMAIL_PSWD) {
                    isHave = true;
                    break;
                } else {
                    isHave = false;
                }
            }
            break;
        case 1:
            for (LoginType type : LoginInfo.mListLoginTypes) {
                if (type.getType() == LoginConst.LOGIN_TYPE_PHONE_SMS) {
                    isHave = true;
                    break;
                } else {
                    isHave = false;
                }
            }
            break;
        default:
            break;
        }

        // Template 2 is used when the region's login type is configured, and template 4 otherwise.
        if (isHave) {
            intent.putExtra("template", 2);
        } else {
            intent.putExtra("template", 4);
        }


        // Only visitor (1) and WX (2) get a bind extra; Facebook and Google accounts reach this
        // page without one.
        switch (UserInfo.getLoginType()) {
        case LoginConst.LOGIN_TYPE_VISITOR:
            intent.putExtra("bind", 1);
            break;
        case LoginConst.LOGIN_TYPE_WX:
            intent.putExtra("bind", 2);
            break;
        }

        // bindAccount always passes 0 here.
        intent.putExtra("isChangeBind", iChangeBind);
        intent.putExtra("hasBindCallback", true);
        activity.startActivity(intent);
    }

    @Override
    public void logout(Activity activity) {
        // Shows a toast and stops when no one is logged in; the receiver stays registered in that
        // case.
        if (!IUtils.getLoginFlag()) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_user_notlogin"),
                           Toast.LENGTH_SHORT).show();
            return;
        }
        // Constructed only for its effect, with no callback; the object is not kept.
        new LogoutProtocol(activity, null);
        // Unregistering lets the next login register the receiver again. The init context is used
        // because it is the one that registered.
        if (receiverRegistered) {
            receiverRegistered = false;
            if (broadcastReceiver != null) {
                mInitContext.unregisterReceiver(broadcastReceiver);
            }
        }
    }

    @Override
    public void enterUserPlatform(Activity activity) {

    }

    @Override
    public void hideFloatView(Activity activity) {
        // Hides only when the config's mFloatView is 0 and the service is connected.
        if (mFloatViewService != null && LoginInfo.mFloatView == 0) {
            mFloatViewService.hideFloat();
        }
    }

    @Override
    public void exit(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        hideFloatView(activity);

    }

    @Override
    public void onResume(Activity activity) {
        LogHelper.log("NPUserCenter+++++++" + isLogined());
        LogHelper.log("isFloatOpen+++++++" + !isFloatOpen());
        // isFloatOpen always returns false, so this shows the float view on every resume while
        // logged in.
        if (isLogined() && !(NPUserCenter.instance().isFloatOpen())) {
            showFloatView(activity, 0);
        }
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        hideFloatView(activity);
        // Clears the login flag before the service and receiver are released, so isLogined reports
        // false from here on.
        IUtils.setLoginFlag(false);
        // Unbinding only happens when mFloatView is 0 and the bind succeeded. Unbinding uses the
        // init context, the one that bound.
        if (LoginInfo.mFloatView == 0 && isConnected) {
            mInitContext.unbindService(mServiceConnection);
            isConnected = false;
        }
        if (receiverRegistered) {
            receiverRegistered = false;
            if (broadcastReceiver != null) {
                mInitContext.unregisterReceiver(broadcastReceiver);
            }
        }

    }

    @Override
    public void realNameRegister(Activity activity, String name, String mobileNum, String IDNum
                                 , NPRealNameRegListener listener) {

        // Both guards show a toast and return without calling the listener.
        if (!IUtils.getLoginFlag()) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_user_notlogin")
                           , Toast.LENGTH_SHORT).show();
            return;
        }
        // A verified value of 1 means real-name registration is already done, so no request is
        // sent.
        if (UserInfo.getVerified() == 1) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_have_realname")
                           , Toast.LENGTH_SHORT).show();
            return;
        }

        // Constructed only for its effect; the listener passed in receives the outcome.
        new RealNameRegProtocol(activity, name, mobileNum, IDNum, listener);

    }

    @Override
    public void submitRoleInfo(Activity activity, NPRoleInfo info, NPSubmitRoleListener callback) {
        // The role info and callback are passed straight to the protocol object, which is not
        // kept.
        new SummitRoleInfoProtocol(activity, info, callback);
    }

    @Override
    public void antiAddictionQuery(Activity activity, NPInfoListener listener) {
        // The protocol object is created and dropped; only the listener links the caller to the
        // result.
        new AntiAddictionQuery(activity, listener);

    }

    @Override
    public boolean isFloatOpen() {
        return false;
    }

    @Override
    public void showFloatView(Activity activity, int mode) {
        LogHelper.log("showFloatView++++++" + NPConst.IS_PERMISSION);
        LogHelper.log("showFloatView+ggg+++++" + checkPermission(activity));
        // Shows the float view when overlay permission holds, either checked now or cached in
        // NPConst.IS_PERMISSION, and when mFloatView is 0 and IS_SHOW_FLOAT is set. A true
        // permission result is cached for later calls.
        if ((checkPermission(activity) || NPConst.IS_PERMISSION)
                && LoginInfo.mFloatView == 0 && NPConst.IS_SHOW_FLOAT) {
            if (!NPConst.IS_PERMISSION) {
                NPConst.IS_PERMISSION = checkPermission(activity);
            }
            LogHelper.log("showFloatView++++++1");
            // If the service has not connected yet, nothing is shown, and no retry is made here.
            if (mFloatViewService != null) {
                LogHelper.log("showFloatView++++++2");
                mFloatViewService.showFloat();
            }
        }
    }

    public boolean checkPermission(Activity activity) {
        boolean result = true;
        // Below API 23 the permission counts as granted. From API 23 on, Settings.canDrawOverlays
        // is called by reflection with this activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ClassLoader loader = activity.getClassLoader();
            Object canDraw = null;
            try {
                // Settings.canDrawOverlays via reflection
                Class<?> clz = loader.loadClass("android.provider.Settings");
                Method m = clz.getDeclaredMethod("canDrawOverlays", Context.class);
                canDraw = m.invoke(clz, activity);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // Unboxes the reflected Boolean result into the returned value.
            result = (Boolean) canDraw;
        }
        return result;
    }

    public NPLoginListener getLoginListener() {
        return yjLoginListener;
    }


    @Override
    public boolean isLogined() {
        // Reads the same shared flag that onDestroy clears and that the logout, real-name and
        // switch-account guards test.
        return IUtils.getLoginFlag();
    }

    @Override
    public void extendFunction(Activity activity, Map<String, String> map) {

    }

    @Override
    public void switchAccount(Activity activity) {
        if (!IUtils.getLoginFlag()) {
            Toast.makeText(activity, ResourceUtils.getString(activity
                                                                  , "toastmsg_user_notlogin"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Mirrors logout but sends the switch-account request, then unregisters the receiver so
        // that the next login registers it again.
        new SwitchAccountProtocol(activity, null);
        if (receiverRegistered) {
            receiverRegistered = false;
            if (broadcastReceiver != null) {
                mInitContext.unregisterReceiver(broadcastReceiver);
            }
        }
    }


    @Override
    public void showUserCenter(final Activity activity) {

        if (isLogined()) {
            // Unlike viewUserInfo, this requires a logged-in user and reads the orientation from
            // the given activity.
            Intent intent = new Intent(activity, ToolUtils.isLandScreen(activity)
                                       ? NeProfileActivity.class : NeProfilePortActivity.class);
            intent.putExtra("user_name", UserInfo.getUserName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(intent);

        } else {
            Toast.makeText(activity, ResourceUtils.getString(activity
                                                                  , "toastmsg_user_notlogin"), Toast.LENGTH_LONG).show();
            return;
        }

    }

}
