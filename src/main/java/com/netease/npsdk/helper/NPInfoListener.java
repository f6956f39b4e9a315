package com.netease.npsdk.helper;

/**
 * A query's answer: code 0 = ok, 4 = failed, 10 = network error.
 */
public interface NPInfoListener {
    /**
     * The callers here treat every code other than 0 as failure.
     */
    void onCallBack(int code, String msg);
}
