/*
 * Stand-in for the Facebook SDK's LoginManager. A login starts the Facebook login screen for a
 * result; the request carries the token that screen grants, made from the app and the permissions
 * asked for. Its result (RESULT_OK with that intent) reaches the caller's CallbackManager, which
 * reports success; any other result is a cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_APP_ID = "facebook_app_id";
    public static final String EXTRA_TOKEN = "facebook_access_token";
    static final int REQUEST_CODE = 64206;
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else if (TextUtils.isEmpty(data.getStringExtra(EXTRA_TOKEN))) {
                    callback.onError(new FacebookException("no access token"));
                } else {
                    AccessToken token = new AccessToken(data.getStringExtra(EXTRA_APP_ID), data.getStringExtra(EXTRA_TOKEN));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        // The app id is the package name here; the SDK uses the Facebook app id from the manifest.
        String appId = fragment.getActivity().getPackageName();
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_TOKEN, "fb." + appId + "." + TextUtils.join(",", permissions));
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
