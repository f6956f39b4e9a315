/*
 * Stand-in for Google sign-in's client. The sign-in screen's request carries the account it signs
 * in: the device's first Google account, for the options' client. Its result (that intent) goes
 * back to the caller; with no Google account on the device the result has no account (cancelled).
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ACCOUNT = "googleSignInAccount";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
        if (accounts.length > 0) {
            // The first account is taken; the real sign-in lets the player pick one.
            intent.putExtra(EXTRA_ACCOUNT, new GoogleSignInAccount(accounts[0].name,
                    options.serverClientId, options.requestEmail));
        }
        return intent;
    }
}
