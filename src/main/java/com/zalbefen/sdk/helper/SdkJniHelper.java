/*
 * Entry points between the game engine and the SDK. Most calls are posted to the main thread
 * through SDKCore.runOnMainThread and then sent to the component registered under a type id in
 * ComponentFactory; instanceof checks gate the optional capabilities IUserEx, IUserEx2 and
 * IUserEx3. Results return to the game either through native methods (loginResult, payResult) or
 * through UnityPlayer.UnitySendMessage with JSON payloads. Login results depend on shared state:
 * login() sets isNormalLogin, and only the first onLoginToCocos or onLoginToUnity call after that
 * forwards a result and clears the flag.
 */
package com.zalbefen.sdk.helper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalbefen.sdk.core.ComponentFactory;
import com.zalbefen.sdk.core.IAntiAddiction;
import com.zalbefen.sdk.core.IUser;
import com.zalbefen.sdk.core.IUserEx;
import com.zalbefen.sdk.core.IUserEx2;
import com.zalbefen.sdk.core.IUserEx3;
import com.zalbefen.sdk.core.LoginResult;
import com.zalbefen.sdk.core.PayParams;
import com.zalbefen.sdk.core.PayResult;
import com.zalbefen.sdk.core.RoleParams;
import com.zalbefen.sdk.core.SDKCore;
import com.zalbefen.sdk.util.JsonUtil;
import com.unity3d.player.UnityPlayer;

public class SdkJniHelper {

    /**
     * Handler set by init; showTipDialog sends messages to it, so init must be called before any
     * tip is shown.
     */
    private static Handler mHandler;
    /**
     * Set on the main thread by login(). A login result that arrives with the flag unset makes
     * onLoginTo* return false and is not sent to the game.
     */
    private static Boolean isNormalLogin = false;
    /**
     * Set to true once a login result has been forwarded to the game.
     */
    private static Boolean isLogin = false;

    public  static void init(Handler handler){
        mHandler = handler;
    }
    private static void checkPermission(){

    }

    /**
     * The tip text goes as message.obj to the handler's target; that handler decides how the tip
     * is shown.
     */
    private static void showTipDialog(String tip)
    {
        Message message = mHandler.obtainMessage();
        message.obj = tip;
        message.sendToTarget();
    }


    private static void initSDK(){

    }

    //call cocos exit game function
    public static native void exitApp();


    /**
     * Does the same as SDKCore.exit, but posts the work to the main thread first.
     */
    private static void exitSDK(){
        SDKCore.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IUser userComp = (IUser) ComponentFactory.getInstance().getComponent(SDKCore.TYPE_LOGIN);
                if (null != userComp)
                    userComp.exit();
            }
        });
    }

    private static void login(){
        SDKCore.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                isNormalLogin = true;
                IUser userComp = (IUser) ComponentFactory.getInstance().getComponent(SDKCore.TYPE_LOGIN);
                if (null != userComp)
                    userComp.login();
            }
        });
    }

    /**
     * The JSON is parsed on the main thread, and whatever JsonUtil.toObject returns is passed to
     * SDKCore.pay. That method reports a failed payment for null and ignores the call while
     * another payment is pending.
     */
    private static void pay(final String payParams){
        SDKCore.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PayParams params = JsonUtil.toObject(PayParams.class, payParams);
                SDKCore.getInstance().pay(params);
            }
        });
    }

    private static void antiAddictionQuery(){
        SDKCore.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IAntiAddiction antiAddictionComp = (IAntiAddiction) ComponentFactory.getInstance().getComponent(SDKCore.TYPE_ANTI_ADDICTION);
                if (null != antiAddictionComp)
                    antiAddictionComp.antiAddictionQuery();
            }
        });
    }

    private static void antiAddictionRegister(){
        SDKCore.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IAntiAddiction antiAddictionComp = (IAntiAddiction) ComponentFactory.getInstance().getComponent(SDKCore.TYPE_ANTI_ADDICTION);
                if (null != antiAddictionComp)
                    antiAddictionComp.antiAddictionRegister();
            }
        });
    }

    /**
     * Role data is dropped without any report when parsing gives null or no login component is
     * registered.
     */
    private static void submitRoleData(final String roleparam){
        SDKCore.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                RoleParams params = JsonUtil.toObject(RoleParams.class, roleparam);
                if (params != null ) {
                    IUser userComp = (IUser) ComponentFactory.getInstance().getComponent(SDKCore.TYPE_LOGIN);
                    if (userComp != null) {
                        userComp.submitRoleData(params);
                    }
                }
            }
        });

    }

    private static native void loginResult(String channelId, String accessid, String userName, String token);

    /**
     * Returns true only when a login() request is pending; it then passes four fields to the
     * native loginResult and clears the flag. For example, login() followed by two results returns
     * true for the first and false for the second.
     */
    public static boolean onLoginToCocos(LoginResult result){
        if (isNormalLogin) {
            SdkJniHelper.loginResult(result.getChannelId(), result.getAccessId(), result.getUserName(), result.getToken());
            isNormalLogin = false;
            isLogin = true;
            return true;
        }
        return false;
    }

    /**
     * Uses the same gate as onLoginToCocos, but serialises the result to JSON and sends it to the
     * Unity object named gameUnity through its onLoginResult method.
     */
    public static boolean onLoginToUnity(String gameUnity, LoginResult result){
        if (isNormalLogin) {
            UnityPlayer.UnitySendMessage(gameUnity, "onLoginResult", JsonUtil.toJson(LoginResult.class, result));
            isNormalLogin = false;
            isLogin = true;
            return true;
        }
        return false;
    }

    private static native void payResult(String payResult);
    /**
     * Pay results are not gated: every call is serialised and forwarded.
     */
    public static void onPayToCocos(PayResult result){
        SdkJniHelper.payResult(JsonUtil.toJson(PayResult.class, result));
    }

    public static void onPayToUnity(String gameUnity, PayResult result){
        UnityPlayer.UnitySendMessage(gameUnity, "onPayResult", JsonUtil.toJson(PayResult.class, result));
    }

    private static void gamePause(){
        SDKCore.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Any component with the IUserEx capability pauses.
                if (ComponentFactory.getInstance().getComponent(SDKCore.TYPE_LOGIN) instanceof IUserEx)
                {
                    IUserEx userComp = (IUserEx) ComponentFactory.getInstance().getComponent(SDKCore.TYPE_LOGIN);
                    if (null != userComp)
                        userComp.pause();
                }
            }
        });
    }

    /**
     * Runs on the calling thread instead of being posted, because it must return a value; the
     * component is looked up once for the check and again for the cast.
     */
    public static int getLoginState(){
        // Returns 0 for any component without the IUserEx2 capability.
        if (ComponentFactory.getInstance().getComponent(SDKCore.TYPE_LOGIN) instanceof IUserEx2)
        {
            IUserEx2 userComp = (IUserEx2) ComponentFactory.getInstance().getComponent(SDKCore.TYPE_LOGIN);
            if (null != userComp)
                return userComp.getLoginState();
        }
        return 0;
    }

    /**
     * Posts the logout to the main thread for any IUser login component.
     */
    public static void logout(){
        SDKCore.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IUser userComp = (IUser) ComponentFactory.getInstance().getComponent(SDKCore.TYPE_LOGIN);
                if (null != userComp)
                    userComp.logout();
            }
        });
    }

    public static void androidBackPressed(){
        // The capability check runs on the calling thread; only the call itself is posted to the
        // main thread.
        if (ComponentFactory.getInstance().getComponent(SDKCore.TYPE_LOGIN) instanceof IUserEx2)
        {
            SDKCore.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    IUserEx2 userComp = (IUserEx2) ComponentFactory.getInstance().getComponent(SDKCore.TYPE_LOGIN);
                    if (null != userComp)
                        userComp.androidBackPressed();
                }
            });
        }
    }

    /**
     * Logs at error level on every call, even when the component lacks the capability and nothing
     * happens.
     */
    public static void openUserCenter(){
        Log.e("openUserCenter:", "call method openUserCenter success!");
        // Only components with the IUserEx3 capability support the user center.
        if (ComponentFactory.getInstance().getComponent(SDKCore.TYPE_LOGIN) instanceof IUserEx3)
        {
            SDKCore.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    IUserEx3 userComp = (IUserEx3) ComponentFactory.getInstance().getComponent(SDKCore.TYPE_LOGIN);
                    if (null != userComp)
                        userComp.openUserCenter();
                }
            });
        }
    }

    /**
     * currencyJson is passed to Unity's onQuerySkuCurrencyResult unchanged.
     */
    public static void onQuerySkuCurrencyToUnity(String gameUnity, String currencyJson){
        UnityPlayer.UnitySendMessage(gameUnity, "onQuerySkuCurrencyResult", currencyJson);
    }

    public static void onQuerySkuCurrency(final String productIds){
        Log.d("openUserCenter:", "call method onQuerySkuCurrency success!");
        // Same capability check as openUserCenter(); other components ignore the query without
        // reporting back.
        if (ComponentFactory.getInstance().getComponent(SDKCore.TYPE_LOGIN) instanceof IUserEx3)
        {
            SDKCore.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    IUserEx3 userComp = (IUserEx3) ComponentFactory.getInstance().getComponent(SDKCore.TYPE_LOGIN);
                    if (null != userComp)
                        userComp.querySkuCurrency(productIds);
                }
            });
        }
    }

    private static native void goToTitle();

    /**
     * Sends an empty string to the gameGoToTitleCb method of the Unity object named gameUnity.
     */
    public static void gameGoToTitleToUnity(String gameUnity){
        UnityPlayer.UnitySendMessage(gameUnity, "gameGoToTitleCb", "");
    }

    /**
     * Needs SDKCore.init to have stored an activity; returns the path of that activity's internal
     * files directory.
     */
    public static String getFilesDir(){
        return SDKCore.getInstance().getContext().getFilesDir().toString();
    }

}
