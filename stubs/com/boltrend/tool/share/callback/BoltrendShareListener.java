// Stand-in for the share tool's com.boltrend.tool.share.callback.BoltrendShareListener.
package com.boltrend.tool.share.callback;

public interface BoltrendShareListener {
    void onShareSuccess();

    void onShareFail();

    void onFinish();
}
