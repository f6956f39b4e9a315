/*
 * Central singleton that holds the game activity, the config data and two listeners, and relays
 * calls in both directions. Game-side requests (pay, exit) are sent to components that
 * ComponentFactory looks up by a type id. Component results come back through the on* methods and
 * are forwarded to the ISDKListener when one is set. Activity lifecycle calls are forwarded to the
 * IActivityListener. init must run before pay is called with null params, or before onResume with
 * a payment still pending, because both paths read the channel id from the config stored by init.
 */
package com.zalbefen.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SDKCore {

    /**
     * Activity passed to init; returned by getContext and used by runOnMainThread only when the
     * handler is missing.
     */
    private Activity context;
    private ISDKListener listener;
    private SDKConfigData developInfo;
    private IActivityListener activityCallback;

    /**
     * Set by pay and cleared by onPayResult or onResume; while it is set, further pay calls return
     * without doing anything.
     */
    private Boolean isPaying = false;
    /**
     * Bound to the main looper in the constructor, so runOnMainThread normally posts through it.
     */
    private Handler mainThreadHandler;
    private static SDKCore instance = null;

    public static final int TYPE_LOGIN = 1 ; //登陆类型
    public static final int TYPE_PAY = 2; //支付类型
    public static final int TYPE_ANTI_ADDICTION = 3; //防沉迷类型

    private SDKCore(){
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static SDKCore getInstance(){
        if (instance == null)
            instance = new SDKCore();
        return instance;
    }

    public SDKConfigData getSDKParams(){
        return  developInfo;
    }

    public void setSDKListener(ISDKListener callback) {
        listener = callback;
    }

    public void setActivityCallback(IActivityListener callback){
        activityCallback = callback;
    }

    /**
     * Stores the activity and config, then initialises ComponentFactory with the activity so later
     * calls can look up components by type id.
     */
    public void init(Activity ctx, SDKConfigData devInfo){
        context = ctx;
        developInfo = devInfo;
        ComponentFactory.getInstance().init(context);
    }

    public void exit()
    {
        // When no login component is registered this is null, and exit does nothing.
        IUser userComp = (IUser)ComponentFactory.getInstance().getComponent(TYPE_LOGIN);
        if (null != userComp)
            userComp.exit();
    }

    /**
     * post always queues the runnable, even when called on the main thread, so it runs after the
     * current message finishes.
     */
    public void runOnMainThread(Runnable runnable){
        if (mainThreadHandler != null)
            mainThreadHandler.post(runnable);
        else {
            if (context != null)
                context.runOnUiThread(runnable);
        }
    }

    public Activity getContext() {
        return context;
    }

    /**
     * Every result is logged at error level, whether or not a listener is set.
     */
    public void onResult(int code, String msg){
        Log.e("SDKCore Action Result:", "code:" + code + ";msg:" + msg);
        if (listener != null)
            listener.onResult(code, msg);
    }

    public void onLoginResult(LoginResult result){
        if (listener != null)
            listener.onLoginResult(result);
    }

    public void onQuerySkuCurrencyResult(String currencyJson){
        if (listener != null) {
            listener.onQuerySkuCurrencyResult(currencyJson);
        }
    }

    public void onLoginResultNoCheck(LoginResult result){
        if (listener != null)
            listener.onLoginResultNoCheck(result);
    }

    public void onSwithAccountResult(LoginResult result){
        if (listener != null)
            listener.onSwithAccountResult(result);
    }

    public void onRestartGame(String action){
        if (listener != null)
            listener.onRestartGame(action);
    }

    public void onLogout(){
        if (listener != null)
            listener.onLogout();
    }

    public void onGoToTitle(){
        if (listener != null){
            listener.onGoToTitle();
        }
    }

    /**
     * A call is ignored while a payment is pending. The flag is set before the component is looked
     * up, so if no pay component exists it stays set until onPayResult or onResume clears it.
     */
    public void pay(PayParams payParams){
        if (isPaying)
            return;
        if (payParams != null) {
            isPaying = true;
            IPay payComp = (IPay) ComponentFactory.getInstance().getComponent(TYPE_PAY);
            if (null != payComp) {
                payComp.pay(payParams);
            }
        }
        else {
            // no params available, report a failed payment without role/order ids
            onPayResult(new PayResult(false, SDKCore.getInstance().getSDKParams().getChannelId(),
                    "", ""));
        }
    }

    /**
     * Clears the pending flag before notifying the listener, so the listener may start a new
     * payment from its callback.
     */
    public void onPayResult(PayResult result){
        isPaying = false;
        if (listener != null)
            listener.onPayResult(result);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (null != activityCallback) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed(){
        if (null != activityCallback)
            activityCallback.onBackPressed();
    }

    public void onPause() {
        if (null != activityCallback) {
            activityCallback.onPause();
        }
    }

    public void onResume() {
        // If a payment is still marked pending when the activity resumes, it is reported as failed
        // with empty role and order ids and the configured channel id.
        if (isPaying) {
            onPayResult(new PayResult(false, SDKCore.getInstance().getSDKParams().getChannelId(), "", ""));
        }
        isPaying = false;
        if (null != activityCallback) {
            activityCallback.onResume();
        }
    }

    public void onNewIntent(Intent intent) {
        if (null != activityCallback) {
            activityCallback.onNewIntent(intent);
        }
    }
    public void onStop() {
        if (null != activityCallback) {
            activityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (null != activityCallback) {
            activityCallback.onDestroy();
        }
    }
    public void onRestart() {
        if (null != activityCallback) {
            activityCallback.onRestart();
        }
    }
}
