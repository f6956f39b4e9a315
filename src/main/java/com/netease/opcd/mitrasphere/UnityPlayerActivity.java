/*
 * Starts the SDK when the game activity is created and relays the SDK's login, pay, SKU-currency
 * and go-to-title results to the Unity object SDKManager through SdkJniHelper. Activity results,
 * new intents and the back key are passed on to the SDKCore singleton.
 */
package com.netease.opcd.mitrasphere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalbefen.sdk.appsflyersdk.AppsFlyerSdk;
import com.zalbefen.sdk.boltrendNmd.FaceBookInAppEvent;
import com.zalbefen.sdk.core.ISDKListener;
import com.zalbefen.sdk.core.LoginResult;
import com.zalbefen.sdk.core.PayResult;
import com.zalbefen.sdk.core.SDKConfigData;
import com.zalbefen.sdk.core.SDKCore;
import com.zalbefen.sdk.core.SDKTools;
import com.zalbefen.sdk.firebaseSdk.FireBaseSdk;
import com.zalbefen.sdk.helper.SdkJniHelper;

/**
 * The game's activity: starts the SDK and hands its results to the game. Its pause, resume, stop,
 * restart and destroy reach SDKCore through ActivityCallback.
 */
public class UnityPlayerActivity extends Activity {
    /** The Unity object that receives the SDK's messages. */
    public static final String GAME_OBJECT = "SDKManager";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before init, so it is already in place when SDKCore starts;
        // only four of its callbacks forward anything to the game.
        SDKCore.getInstance().setSDKListener(new ISDKListener() {
            @Override
            public void onResult(int code, String msg) {
            }

            @Override
            public void onLoginResult(LoginResult result) {
                SdkJniHelper.onLoginToUnity(GAME_OBJECT, result);
            }

            @Override
            public void onSwithAccountResult(LoginResult result) {
            }

            @Override
            public void onPayResult(PayResult result) {
                SdkJniHelper.onPayToUnity(GAME_OBJECT, result);
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void onRestartGame(String action) {
            }

            @Override
            public void onLoginResultNoCheck(LoginResult result) {
            }

            @Override
            public void onQuerySkuCurrencyResult(String currencyJson) {
                SdkJniHelper.onQuerySkuCurrencyToUnity(GAME_OBJECT, currencyJson);
            }

            @Override
            public void onGoToTitle() {
                SdkJniHelper.gameGoToTitleToUnity(GAME_OBJECT);
            }
        });
        // The config is read from the properties file sdk_config.properties in the app's assets,
        // with this activity as context.
        SDKCore.getInstance().init(this, new SDKConfigData(SDKTools.getAssetPropConfig(this, "sdk_config.properties")));
        // The analytics wrappers are started by the game; without Unity it is done here.
        AppsFlyerSdk.Init(this);
        FireBaseSdk.Init(this);
        FaceBookInAppEvent.Init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super, so the framework's handling runs first and SDKCore then receives
        // every result this activity gets.
        SDKCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this running activity is handed to SDKCore after super.
        SDKCore.getInstance().onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish this activity on its own; what it
        // does is left to SDKCore.
        SDKCore.getInstance().onBackPressed();
    }
}
