/*
 * Sends a real-name registration as soon as it is constructed; AccountRequest turns the reply into
 * a code and a message and calls onResult. A code of 0 marks the user as verified in UserInfo and
 * reports success. Any other code goes to onFailure unchanged.
 */
package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.NPRealNameRegListener;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.RequestBody;

/**
 * Registers the user's real name (REAL_NAME: str name, mobile, idNum; reply i32 result, str msg);
 * on 0 the user counts as verified.
 */
public class RealNameRegProtocol extends AccountRequest {
    private final NPRealNameRegListener listener;

    public RealNameRegProtocol(Activity activity, String name, String mobile, String idNum,
                               NPRealNameRegListener listener) {
        this.listener = listener;
        // The three strings are written in the order the reply format gives: name, mobile, then
        // idNum.
        RequestBody w = new RequestBody();
        w.writeUTF8WithULEB128Length(name);
        w.writeUTF8WithULEB128Length(mobile);
        w.writeUTF8WithULEB128Length(idNum);
        send(activity, NPSdkProtocol.REAL_NAME_REQ, NPSdkProtocol.REAL_NAME_RESP, w);
    }

    @Override
    void onResult(int code, String msg, PacketReader r) {
        if (code == 0) {
            // The flag is set before the listener runs, so the listener already sees verified as
            // 1.
            UserInfo.setVerified(1);
            listener.onSuccess(msg);
        } else {
            // code is the server's non-zero result, or the value AccountRequest gives a failed
            // request: 10 when notes is "networkerror", otherwise 4.
            listener.onFailure(code, msg);
        }
    }
}
