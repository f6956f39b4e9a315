package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;

import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.RequestBody;

/**
 * One account exchange whose reply starts with i32 result, str msg. A request that fails gives
 * 10 (server not reached) or 4, with the notes as msg.
 */
abstract class AccountRequest implements IHttpListener {

    /**
     * Subclasses call this from their constructors, so they assign their own fields first;
     * onResult relies on them.
     */
    void send(Activity activity, int reqTag, int respTag, RequestBody body) {
        new ComReq().request(activity, 1, false, body, reqTag, respTag, this);
    }

    @Override
    public void response(boolean result, PacketReader r, String notes) {
        // Reads code before msg, the order of the reply.
        int code = result ? r.readI32() : "networkerror".equals(notes) ? 10 : 4;
        onResult(code, result ? r.readUTF8AsStringWithULEB128Length() : notes, r);
    }

    /** r reads on after msg; it is null when the request failed. */
    abstract void onResult(int code, String msg, PacketReader r);
}
