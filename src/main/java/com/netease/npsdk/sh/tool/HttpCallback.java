/*
 * Two callbacks for an HTTP exchange: the reply text, or an error string.
 */
package com.netease.npsdk.sh.tool;

public interface HttpCallback {
    void onNetworkSuccess(String result);

    void onNetworkFailure(String error);
}
