/*
 * A base dialog that sets up login for its subclasses. It starts Facebook, Google and guest quick
 * logins, and it sends every login result through one message handler. That handler runs a chain
 * of post-login screens: the user protocol, the privacy policy, the announcement and the login
 * prompt. When no screen is due, it tells the login listener that login succeeded. Every open
 * instance registers a receiver for an "ExitFragment_" action built from the app id, so one
 * broadcast closes them all. onCreateView must run before onGoogleLogin and onActivityResult,
 * because it creates the Google client and the Facebook callbackManager that those methods use.
 */
package com.netease.npsdk.sh.customview;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.sh.login.NeAnnouncementFragment;
import com.netease.npsdk.sh.login.NeLoginPromptFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.protocol.NeUserPolicyFragment;
import com.netease.npsdk.sh.protocol.NeUserProtocolFragment;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.ReLoginDialog;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.GuestAccountUtils;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.RequestBody;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.net.ProtocolException;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base for the login dialogs. Subclasses put their click handling in onNoDoubleClick and call
 * onGoogleLogin, onFacebookLogin, onQuickLogin, nextLoginStep or close to drive the flow.
 */
public class BaseFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Codes for the messages posted by sendMessage and switched on in mHandler. nextLoginStep
     * reuses QUICK_REG_SUCCESS to run the post-login checks again without broadcasting an exit.
     */
    private static final int LOGIN_SUCCESS = 1;
    private static final int LOGIN_ERROR = 2;
    private static final int NETWORK_ERROR = 3;
    private static final int QUICK_REG_SUCCESS = 4;
    private static final int QUICK_REG_ERROR = 5;

    private DisplayMetrics metrics;
    /**
     * onClick drops any click that comes 500 ms or less after the previous one.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Starts at 0, so the first click is measured against the epoch and always passes.
     */
    private long lastClickTime = 0;

    private Activity mActivity;
    /**
     * The request code that onActivityResult uses to tell a Google sign-in result from a Facebook
     * one.
     */
    private int RC_SIGN_IN = 10;
    private GoogleSignInOptions gso;
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Created again on each onCreateView. onActivityResult forwards to it every result whose code
     * is not RC_SIGN_IN.
     */
    private CallbackManager callbackManager;



    /*
     * Marks the dialog as shown through reflection and commits the transaction allowing state loss.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Sets the same two private flags that DialogFragment.show sets, so that a later dismiss
        // treats this dialog as shown. A reflection failure is only printed, and the transaction
        // below is still committed.
        try {
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets the add go ahead after the activity has saved its state,
        // where commit would throw. The dialog can then be missing after a restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.log("BaseFragment+++++++onCreateView");

        // Initializes the Facebook SDK before LoginManager is used below, if it is not initialized
        // yet.
        if (!FacebookSdk.isInitialized()){
            FacebookSdk.sdkInitialize(getActivity());
        }
        // 注册广播接收,执行销毁
        IntentFilter filter = new IntentFilter();
        // The app id in the action name limits the receiver to broadcasts for this app. The
        // receiver is registered on the application context and unregistered on that same context
        // in onDestroy.
        filter.addAction("ExitFragment_" + IUtils.getMiddleAppid());
        if (getActivity() != null) {
            // With no activity attached, no receiver is registered, and an exit broadcast will not
            // dismiss this instance.
            getActivity().getApplicationContext().registerReceiver(broadcastReceiver, filter);
        }
        // The callback is registered on the shared LoginManager, so the callbackManager created
        // most recently receives the Facebook result.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogHelper.log("A+++++++++" + loginResult.toString());
                        // Puts the token's application id under "appId" and the token itself under
                        // "code", then hands them to the login utility as a Facebook login with an
                        // empty first argument.
                        AccessToken accessToken = loginResult.getAccessToken();
                        try {
                            JSONObject object = new JSONObject();
                            object.put("appId", accessToken.getApplicationId());
                            object.put("code", accessToken.getToken());

                            BoltrendLoginUtils.getInstance().onLogin(getActivity(),"",object.toString(),LoginConst.LOGIN_TYPE_FACEBOOK);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
            // A cancelled Facebook login only shows a toast. The login listener is not told.
            Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(),"toastmsg_facebook_login_cancle"), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // A Facebook error is printed and shown as a toast. The login listener is
                        // not told of it either.
                        exception.printStackTrace();
            Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(),"toastmsg_facebook_login_error"), Toast.LENGTH_SHORT).show();
                    }
                });

        // The UUID is only logged and is not used anywhere else.
        String uuid = String.valueOf(UUID.randomUUID());
        LogHelper.log("uuid+++++++"+uuid);
        // Asks for an ID token for GoogleConfigs.CLIENT_ID and for the email. handleSignInResult
        // later sends that same client id together with the token.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GoogleConfigs.CLIENT_ID)
                .requestEmail()
                .build();

        // Needs an attached activity. onGoogleLogin cannot work until this client exists.
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        // Gives the dialog a bitmap-drawable background and no title bar, and keeps it from
        // closing on an outside touch or on back. setRetainInstance keeps this fragment object
        // across configuration changes.
        getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable());
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        setRetainInstance(true);
        // Returns the base Fragment view, which is null unless a subclass supplies its own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // On API levels where onAttach(Context) calls this method, metrics is simply assigned
        // twice.
        super.onAttach(activity);
        LogHelper.log("onAttach+++++++++" );
        metrics = activity.getResources().getDisplayMetrics();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogHelper.log("onAttach+++++++++A" );
        // metrics must be set here before dip2pixel or sp2pixel is called, or they fail on a null
        // reference.
        metrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Listens for the same action string that close and the LOGIN_SUCCESS branch send. On a match
     * it dismisses allowing state loss, so a dialog whose state is already saved still goes away.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ExitFragment_" +IUtils.getMiddleAppid())) {
                dismissAllowingStateLoss();
            }

        }
    };


    @Override
    public void onDestroy() {
        if (broadcastReceiver != null) {
            LogHelper.log("destroy+++++++++" );
            // Unregisters from the application context, matching the registration in onCreateView.
            getActivity().getApplicationContext().unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * 退出Fragment
     */
    public void close() {
        // Closes by broadcast rather than by dismissing directly, so every registered dialog with
        // this app id closes, this one included.
        Intent intent = new Intent();
        intent.setAction("ExitFragment_" + IUtils.getMiddleAppid());
        getActivity().sendBroadcast(intent);
    }


    @Override
    public void onDestroyView() {
        // After the view is torn down, this clears the framework Fragment's private child-manager
        // field. Unlike showAllowingStateLoss, a missing field or denied access is rethrown
        // unchecked here.
        super.onDestroyView();
        LogHelper.log("destroy+++++++++A" );
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this,null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2pixel(float dipValue) {
        // Rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5, which rounds
        // to 28.
        final float scale = metrics.density;
        return Math.round(dipValue * scale); //四舍五入取整;
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px
     */
    public int sp2pixel(float spValue) {
        float fontScale = metrics.scaledDensity;
        // Adding 0.5 and then truncating rounds half up for positive sizes. For example, 13 sp at
        // scaledDensity 2.75 gives 35.75 + 0.5 = 36.25, which becomes 36.
        return (int) (spValue * fontScale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();//获取系统当前时间
        // lastClickTime is updated even for dropped clicks, so a burst of quick taps keeps being
        // blocked. Taps at t, t+300 and t+700: the first passes, the second is 300 ms after it,
        // and the third is only 400 ms after the second, so both are dropped.
        long timeDiff = currentTime - lastClickTime;
        if (timeDiff > MIN_CLICK_DELAY_TIME) {
            onNoDoubleClick(v);
        }
        lastClickTime = currentTime;
    }

    /**
     * Empty by default; subclasses put their click handling here in place of onClick.
     */
    public void onNoDoubleClick(View v) {

    }

    public void onGoogleLogin(){

        // Only the SUCCESS status starts the sign-in activity, and its result returns to
        // onActivityResult under RC_SIGN_IN. Every other status known here shows a toast with the
        // status name. Only SERVICE_VERSION_UPDATE_REQUIRED uses a localized string.
        mActivity = getActivity();
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        LogHelper.log("google+++++"+status);
        // This ConnectionResult is used only for logging and for the default branch.
        ConnectionResult connectionResult = new ConnectionResult(status);
        LogHelper.log("status++++++"+ connectionResult.getErrorMessage());
        switch (status){

            case ConnectionResult.SUCCESS:
                // 成功，此时可以使用 Goggle 服务。
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                // Started from this fragment, so the result is delivered to this fragment's
                // onActivityResult.
                startActivityForResult(signInIntent, RC_SIGN_IN);
                break;
            case ConnectionResult.SERVICE_MISSING:
                // 设备上缺少 Google Play 服务。 请更新 Play 商店应用。
                Toast.makeText(mActivity, "SERVICE_MISSING", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                // 设备上安装的 Google Play 服务版本不是此应用所需的版本。
                Toast.makeText(getActivity(), ResourceUtils.getString(mActivity,"toastmsg_google_play_service_update"), Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_DISABLED:
                // Google Play 服务设备上已停用。 重新启用应用。
                Toast.makeText(mActivity, "SERVICE_DISABLED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SIGN_IN_REQUIRED:
                // 如果您试图连接到 Google 登录服务和 Google Play 服务，但使用的是不受支持的登录方式，就会出现此错误代码。
                Toast.makeText(mActivity, "SIGN_IN_REQUIRED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.INVALID_ACCOUNT:
                // 无效的账号。
                Toast.makeText(mActivity, "INVALID_ACCOUNT", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.RESOLUTION_REQUIRED:
                // 解决此连接错误需要用户采取操作。
                Toast.makeText(mActivity, "RESOLUTION_REQUIRED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.NETWORK_ERROR:
                // 网络错误。
                Toast.makeText(mActivity, "NETWORK_ERROR", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.INTERNAL_ERROR:
                // 内部错误。
                Toast.makeText(mActivity, "INTERNAL_ERROR", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_INVALID:
                // Google Play 服务无效。
                Toast.makeText(mActivity, "SERVICE_INVALID", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.DEVELOPER_ERROR:
                // 开发者错误。
                Toast.makeText(mActivity, "DEVELOPER_ERROR", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.LICENSE_CHECK_FAILED:
                // 许可检查失败。
                Toast.makeText(mActivity, "LICENSE_CHECK_FAILED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.CANCELED:
                // 取消。
                Toast.makeText(mActivity, "CANCELED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.TIMEOUT:
                // 超时。
                Toast.makeText(mActivity, "TIMEOUT", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.INTERRUPTED:
                // 中断。
                Toast.makeText(mActivity, "INTERRUPTED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.API_UNAVAILABLE:
                // Google Play 服务中不包含所需的 API。
                Toast.makeText(mActivity, "API_UNAVAILABLE", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SIGN_IN_FAILED:
                // 登录错误。
                Toast.makeText(mActivity, "SIGN_IN_FAILED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_UPDATING:
                // Google Play 服务正在更新。
                Toast.makeText(mActivity, "SERVICE_UPDATING", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_MISSING_PERMISSION:
                // Google Play 服务需要的权限缺失。
                Toast.makeText(mActivity, "SERVICE_MISSING_PERMISSION", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.RESTRICTED_PROFILE:
                // Google Play 服务的使用可能会受此设备上的某个限制性个人资料阻止。
                Toast.makeText(mActivity, "RESTRICTED_PROFILE", Toast.LENGTH_SHORT).show();
                break;
            default:
                // 处理其他错误。
                String errorMessage = connectionResult.getErrorMessage();
                break;
        }
    }

    public void onFacebookLogin(){
        // Logs out any existing Facebook token first, so each call starts a fresh login asking for
        // public_profile. The outcome comes back through onActivityResult, then callbackManager,
        // then the callback registered in onCreateView.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }




        @Override
        public void onActivityResult ( int requestCode, int resultCode, Intent data){
            super.onActivityResult(requestCode, resultCode, data);
            LogHelper.log("RC_SIGN_IN+++++++"+requestCode);

            // Google results are told apart by their request code. Any other code, including
            // Facebook's, is forwarded to callbackManager, which must already exist from
            // onCreateView.
            if (requestCode == RC_SIGN_IN) {
                if (data == null) data = new Intent(); // a sign-in screen left with back gives no data
                LogHelper.log("data+++++++"+data.getParcelableExtra("googleSignInStatus"));
                LogHelper.log("account+++++++"+data.getParcelableExtra("googleSignInAccount"));
                // Sign-in is treated as cancelled when the account extra is missing.
                if (data.getParcelableExtra("googleSignInAccount") != null) {
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    handleSignInResult(task);
                }else{
                    Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(),"toastmsg_google_login_cancle"), Toast.LENGTH_SHORT).show();
                }
            }else {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }

        private void handleSignInResult (Task < GoogleSignInAccount > completedTask) {
            try {
                // getResult throws ApiException when sign-in failed. The catch below only prints
                // it: no toast is shown and the login listener is not told.
                GoogleSignInAccount account = completedTask.getResult(ApiException.class);
                LogHelper.log("getId++++" + account.getId());
                LogHelper.log("getDisplayName++++" + account.getDisplayName());
                LogHelper.log("getEmail++++" + account.getEmail());
                LogHelper.log("account++++" + account.getAccount());
                LogHelper.log("getGrantedScopes++++" + account.getGrantedScopes());
                LogHelper.log("getPhotoUrl++++" + account.getPhotoUrl());
                LogHelper.log("getRequestedScopes++++" + account.getRequestedScopes());

                try {
                    JSONObject object = new JSONObject();
                    // Sends the configured client id and the account's ID token as JSON to the
                    // login utility, as a Google login.
                    object.put("clientId", GoogleConfigs.CLIENT_ID);
                    object.put("idToken", account.getIdToken());

                    BoltrendLoginUtils.getInstance().onLogin(getActivity(),"",object.toString(),LoginConst.LOGIN_TYPE_GOOGLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (ApiException e) {
                e.printStackTrace();
            }
        }


        public void onQuickLogin(){
            // The visitor flag is used up once: it is reset, reported to the listener as a
            // "ccf_visitor" failure, and then the dialog closes.
            if(NPConst.IS_CCF_VISITOR){
                NPConst.IS_CCF_VISITOR = false;
                NPUserCenter.instance().getLoginListener().loginFail("ccf_visitor");
                close();

            }else{
                // A stored guest account and password are tried first; if either is empty, the
                // saved guest token is tried next, and a fresh visitor login is the last resort.
                String name = AccountUtil.getGuestAccount(getActivity());
                String password = AccountUtil.getGuestPwd(getActivity());
                if (name.equals("") || password.equals("")) {
                    String guestToken = GuestAccountUtils.readGuestToken(getActivity());
                    if (TextUtils.isEmpty(guestToken)) {
                        BoltrendLoginUtils.getInstance().onLogin(getActivity(),"","",LoginConst.LOGIN_TYPE_VISITOR);
                    } else {
                        // The token is read as "userId,session". For example, "12345,abc" leads to
                        // quickLogin(12345, "abc"). The token needs a comma and a numeric first
                        // part, or split or parseLong throws.
                        String userid = guestToken.split(",")[0];
                        String session = guestToken.split(",")[1];
                        if (TextUtils.isEmpty(userid)|| TextUtils.isEmpty(userid)) {
                            BoltrendLoginUtils.getInstance().onLogin(getActivity(),"","",LoginConst.LOGIN_TYPE_VISITOR);
                        } else {
                            quickLogin(Long.parseLong(userid), session);
                        }
                    }
                } else {
                    // The stored guest name must parse as a long, since it is sent as the user id.
                    quickLogin(Long.parseLong(name), password);
                }
            }
		}

           public void quickLogin(long userId, String session) {

        // The request body holds the user id as an unsigned 64-bit value, then the session as
        // UTF-8 text with a ULEB128 length. It is sent as AUTO_LOGIN_REQ, and a LOGIN_RESP is
        // expected back.
        RequestBody w = new RequestBody();
        w.writeU64(userId);
        w.writeUTF8WithULEB128Length(session);
        ComReq cq = new ComReq();
        cq.request(getActivity(), 1, true, w, NPSdkProtocol.AUTO_LOGIN_REQ, NPSdkProtocol.LOGIN_RESP, new IHttpListener() {

            // Every outcome is posted to mHandler rather than handled here, so the UI work runs on
            // the looper of the thread that created this fragment.
            public void response(boolean result, PacketReader r, String notes) {
                // The default failure text. It is replaced by the server's message once a response
                // chunk has been parsed.
                String errMsg = ResourceUtils.getString(getActivity(), "toastmsg_login_fail");
                if (result) {
                    ProtocolParser parser = new ProtocolParser();
                    LoginRespChunkParser loginRespChunkParser = new LoginRespChunkParser();
                    parser.addChunkParser(NPSdkProtocol.LOGIN_RESP, loginRespChunkParser);
                    try {
                        ProtocolData protocolData = parser.parse(r.byteArray());
                        LoginRespChunk loginRespChunk = (LoginRespChunk) protocolData.get(NPSdkProtocol.LOGIN_RESP);
                        // A null chunk or a ProtocolException is reported as NETWORK_ERROR.
                        if (loginRespChunk != null) {
                            errMsg = loginRespChunk.msg;
                            LogHelper.log("quickLogin #result=" + loginRespChunk.result + ", #msg=" + errMsg);
                            LogHelper.log("quickLogin #userId=" + loginRespChunk.userId
                                    + ", #verified=" + loginRespChunk.verified);
                            // A result of 0 means success: it stores the user info, updates and
                            // records the account history, then posts LOGIN_SUCCESS.
                            if (loginRespChunk.result == 0) {
                                // The login type is set to 5 first, so setUserInfo's guest check is
                                // always true on this path.
                                UserInfo.setLoginType(LoginConst.LOGIN_TYPE_VISITOR);
                                ReLoginDialog.setUserInfo(getActivity(), loginRespChunk);

                                // 更新历史帐号
                                AccountUtil.updateHistoryAccount(getActivity(),
                                        NPUserCenter.instance().accountList);
                                // 记录上次登录的帐号
                                AccountUtil.recordAccount(getActivity(), true);
                                sendMessage(LOGIN_SUCCESS, ResourceUtils.getString(getActivity(), "toastmsg_user_logined"));
                            } else {
                                // 登陆失败
                                String errorMsg = ReLoginDialog.errorMessage(getActivity(), loginRespChunk.result, errMsg);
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
                    // A transport failure is posted as NETWORK_ERROR either way. Its handler shows
                    // the network toast whatever text is attached.
                    if (notes != null && notes.equals("networkerror")) {
                        sendMessage(NETWORK_ERROR, ResourceUtils.getString(getActivity(), "toastmsg_network_error"));
                    } else {
                        sendMessage(NETWORK_ERROR, errMsg);
                    }
                }
            }
        });
    }

    /**
     * Runs the post-login checks again from the first; a post-login screen calls it once its own
     * step is stored, so the checks go on at the next one.
     */
    protected void nextLoginStep() {
        sendMessage(QUICK_REG_SUCCESS, null);
    }

    /**
     * Last post-login step: the player is logged in.
     */
    protected void onLoginDone() {
        // Sets the login flag and builds the user object from the stored UserInfo values. It hands
        // that object to the listener, shows the pending toast, then broadcasts the exit.
        IUtils.setLoginFlag(true);
        NPUserInfo userinfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
        NPUserCenter.instance().getLoginListener().loginSuccess(userinfo);
        ToastUtils.getInstance(getActivity()).show();
        close();
    }

    private void sendMessage(int what, String error) {
        // Each call creates a new Message. obj carries the display text, or null from
        // nextLoginStep.
        Message msg = new Message();
        msg.what = what;
        msg.obj = error;
        mHandler.sendMessage(msg);
    }


    /**
     * Runs the login outcomes and the post-login checks in this order: user protocol, privacy
     * policy, announcement, login prompt, and finally onLoginDone. Showing any one screen ends the
     * pass. That screen calls nextLoginStep to start the checks again from the top.
     */
    public Handler mHandler = new Handler(){

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_SUCCESS:
                {


                    // A successful login first broadcasts the exit, closing the open login
                    // dialogs. With no break, it then falls through into the QUICK_REG_SUCCESS
                    // checks.
                    Intent intent_exi = new Intent();
                    intent_exi.setAction("ExitFragment_" + IUtils.getMiddleAppid());
                    if (getActivity()!=null) {
                        getActivity().sendBroadcast(intent_exi);
                    }
                }

                case QUICK_REG_SUCCESS:
                    if (getActivity()!=null) {
                        //登录成功后是否显示用户协议

                        SharedPreferences sp = getActivity().getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE);
                        // Stored versions are kept per user id, and a missing key reads as -1. For
                        // example, a stored 3 against a current version of 4 shows the protocol; a
                        // new user sees it whenever the current version is 0 or more.
                        long lastProtocolVersion = sp.getLong(String.valueOf(UserInfo.getUserId()), -1);

                        SharedPreferences sp_privacy = getActivity().getSharedPreferences("AgreeUserPrivacy", Context.MODE_PRIVATE);
                        long lastPrivacyVersion = sp_privacy.getLong(String.valueOf(UserInfo.getUserId()), -1);

                        LogHelper.log("lastProtocolVersion = "+lastProtocolVersion);
                        LogHelper.log("currentProtocolVersion = "+LoginInfo.mAgreeMentVersion);
                        if(lastProtocolVersion <LoginInfo.mAgreeMentVersion){

                            NeUserProtocolFragment userProtocolFragment = new NeUserProtocolFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("userId",String.valueOf(UserInfo.getUserId()));
                            userProtocolFragment.setArguments(bundle);
                            userProtocolFragment.show(getFragmentManager(), "userProtocolFragment");
                        }else{

                            // Only once the protocol is current is the privacy version compared.
                            // The policy is added through the activity's manager with
                            // commitAllowingStateLoss, while the protocol is shown through this
                            // fragment's manager.
                            if(lastPrivacyVersion<LoginInfo.mPrivacyVersion){
                                NeUserPolicyFragment userPolicyFragment = new NeUserPolicyFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("userId",String.valueOf(UserInfo.getUserId()));
                                userPolicyFragment.setArguments(bundle);
                                android.app.FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
                                transaction.add(userPolicyFragment,"NeUserProtocolFragment");
                                transaction.commitAllowingStateLoss();
                            }else {
                                //设置帐号信息
                                new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
                                //登录公告
                                SharedPreferences Announcement = getActivity().getSharedPreferences("Announcement", Activity.MODE_PRIVATE);
                                // A missing key reads as true. A stored false for this user shows
                                // the announcement once and sets the flag back to true.
                                boolean showAnnouncement = Announcement.getBoolean(String.valueOf(UserInfo.getUserId()), true);
                                if (!showAnnouncement) {
                                    Announcement.edit().putBoolean(String.valueOf(UserInfo.getUserId()), true).apply();
                                    NeAnnouncementFragment announcementFragment = new NeAnnouncementFragment();
                                    announcementFragment.show(getActivity().getFragmentManager(), "NeAnnouncementFragment");
                                } else {
                                    SharedPreferences spVersion = getActivity().getSharedPreferences("AnnouncementVersion", Activity.MODE_PRIVATE);
                                    long lastAnnouncementVersion = spVersion.getLong(String.valueOf(UserInfo.getUserId()), -1);
                                    // Shows the announcement when the current version differs from
                                    // the stored one and is not -1. The stored version is not
                                    // written on this path.
                                    if (LoginInfo.mAnnouncementVersion != lastAnnouncementVersion && LoginInfo.mAnnouncementVersion != -1) {
                                        NeAnnouncementFragment announcementFragment = new NeAnnouncementFragment();
                                        announcementFragment.show(getActivity().getFragmentManager(), "NeAnnouncementFragment");

                                    } else {
                                        // Type 2 shows the announcement on every login. Type 1
                                        // shows it when ToolUtils.isYeasterDay holds for the
                                        // stored time (0 if absent) and records the current time.
                                        // Type 3 shows it until the user's closeAnnount flag is
                                        // true. Any other type skips straight to the login prompt
                                        // check.
                                        switch (LoginInfo.mAnnouncementType) {
                                            case 2:
                                                NeAnnouncementFragment announcementFragmentA = new NeAnnouncementFragment();
                                                announcementFragmentA.show(getActivity().getFragmentManager(), "NeAnnouncementFragment");
                                                break;
                                            case 1:
                                                SharedPreferences spTime = getActivity().getSharedPreferences("AnnouncementTime", Activity.MODE_PRIVATE);
                                                long lastTime = spTime.getLong(String.valueOf(UserInfo.getUserId()), 0);
                                                if (ToolUtils.isYeasterDay(lastTime, System.currentTimeMillis())) {
                                                    spTime.edit().putLong(String.valueOf(UserInfo.getUserId()), System.currentTimeMillis()).apply();
                                                    NeAnnouncementFragment announcementFragmentB = new NeAnnouncementFragment();
                                                    announcementFragmentB.show(getActivity().getFragmentManager(), "NeAnnouncementFragment");
                                                } else {
                                                    SharedPreferences spLoginPrompt = getActivity().getSharedPreferences("LoginPrompt", Activity.MODE_PRIVATE);
                                                    long LoginPromptTime = spLoginPrompt.getLong(String.valueOf(UserInfo.getUserId()), -1);
                                                    LogHelper.log("LoginPromptTime++++++" + LoginPromptTime);
                                                    // The prompt is shown only for a visitor login, and
                                                    // only when no prompt time is stored (-1) or
                                                    // ToolUtils.isLoginPrompt holds for it. Otherwise
                                                    // login finishes. The same test is repeated in the
                                                    // type 3 and default branches.
                                                    if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR
                                                            && (LoginPromptTime == -1 || ToolUtils.isLoginPrompt(LoginPromptTime, System.currentTimeMillis()))) {

                                                        NeLoginPromptFragment loginPromptFragment = new NeLoginPromptFragment();
                                                        loginPromptFragment.show(getFragmentManager(), "NeAnnouncementFragment");
                                                    } else {
                                                        onLoginDone();

                                                    }
                                                }
                                                break;
                                            case 3:
                                                SharedPreferences spCloseAnnount = getActivity().getSharedPreferences("closeAnnount", Activity.MODE_PRIVATE);
                                                boolean closeAnnount = spCloseAnnount.getBoolean(String.valueOf(UserInfo.getUserId()), false);
                                                if (!closeAnnount) {
                                                    NeAnnouncementFragment neAnnouncementFragment = new NeAnnouncementFragment();
                                                    neAnnouncementFragment.show(getActivity().getFragmentManager(), "NeAnnouncementFragment");
                                                } else {
                                                    SharedPreferences spLoginPrompt = getActivity().getSharedPreferences("LoginPrompt", Activity.MODE_PRIVATE);
                                                    long LoginPromptTime = spLoginPrompt.getLong(String.valueOf(UserInfo.getUserId()), -1);
                                                    LogHelper.log("LoginPromptTime++++++" + LoginPromptTime);
                                                    if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR
                                                            && (LoginPromptTime == -1 || ToolUtils.isLoginPrompt(LoginPromptTime, System.currentTimeMillis()))) {

                                                        NeLoginPromptFragment loginPromptFragment = new NeLoginPromptFragment();
                                                        loginPromptFragment.show(getFragmentManager(), "NeAnnouncementFragment");
                                                    } else {
                                                        onLoginDone();
                                                    }

                                                }
                                                    break;
                                            default:
                                                SharedPreferences spLoginPrompt = getActivity().getSharedPreferences("LoginPrompt", Activity.MODE_PRIVATE);
                                                long LoginPromptTime = spLoginPrompt.getLong(String.valueOf(UserInfo.getUserId()), -1);
                                                LogHelper.log("LoginPromptTime++++++" + LoginPromptTime);
                                                if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR
                                                        && (LoginPromptTime == -1 || ToolUtils.isLoginPrompt(LoginPromptTime, System.currentTimeMillis()))) {

                                                    NeLoginPromptFragment loginPromptFragment = new NeLoginPromptFragment();
                                                    loginPromptFragment.show(getFragmentManager(), "NeAnnouncementFragment");
                                                } else {
                                                    onLoginDone();
                                                }
                                      }
                                  }
                              }
                           }
                      }
                    }
                    break;
                // QUICK_REG_ERROR has no code of its own and falls into LOGIN_ERROR.
                case QUICK_REG_ERROR:

                case LOGIN_ERROR:
                    // An empty message is replaced by the generic failure text before being
                    // reported to the listener.
                    String errorMsg = String.valueOf(msg.obj);
                    if (errorMsg == null || errorMsg.isEmpty()) {
                        errorMsg = ResourceUtils.getString(getActivity(), "toastmsg_login_fail");
                    }
                    NPUserCenter.instance().getLoginListener().loginFail(errorMsg);

                    // After reporting the failure, this starts a visitor login through the login
                    // utility, using the stored guest password as the session.
                    String session = AccountUtil.getGuestPwd(getActivity());
                    BoltrendLoginUtils.getInstance().onLogin(getActivity(),"",session,LoginConst.LOGIN_TYPE_VISITOR);
                    break;
                case NETWORK_ERROR:
                    // Always shows the generic network toast and ignores msg.obj. The login
                    // listener is not told on this path.
                    Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_network_error"), Toast.LENGTH_LONG).show();
                 break;
            }
        }
    };
}
