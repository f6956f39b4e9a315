/*
 * Runs the full LogoutProtocol logout and clean-up, but reports it to the listener as an account
 * switch with a fixed code and message.
 */
package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;

import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.bean.BoltrendResult;

/**
 * A logout that tells the listener the account is being switched (90881).
 */
public class SwitchAccountProtocol extends LogoutProtocol {

    public SwitchAccountProtocol(Activity activity, NPLoginListener callback) {
        super(activity, callback);
    }

    @Override
    protected void loggedOut(NPLoginListener listener, int code, String msg) {
        // The server's code and msg are dropped; the login flags and UserInfo have already been
        // cleared in LogoutProtocol.onResult before this runs.
        listener.logoutSuccess(90881, BoltrendResult.SWITCH_ACCOUNT_MSG);
    }
}
