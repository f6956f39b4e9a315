package com.netease.npsdk.sh.login.callback;

/**
 * The outcome of LoginInfo.initLoginConfig.
 */
public interface NeInitCallBack {
    void onInitSuccess();

    void onInitFail(String msg);
}
