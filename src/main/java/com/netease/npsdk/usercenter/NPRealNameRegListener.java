package com.netease.npsdk.usercenter;

public interface NPRealNameRegListener {
    /**
     * Called after UserInfo is already marked verified; msg is the server's text.
     */
    void onSuccess(String msg);

    /** code is the server's result, 4 for a bad reply or 10 when the server was not reached. */
    void onFailure(int code, String msg);
}
