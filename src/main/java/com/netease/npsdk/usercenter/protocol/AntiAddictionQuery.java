package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.RequestBody;

/**
 * Asks whether the user is adult and how long the session has been on (ANTI_ADDICTION: str "";
 * reply i32 result, str msg, u8 adult, u32 online minutes). The listener gets
 * (0, {"adult":..,"onlineMin":..}), (4, msg) or (10, "networkerror").
 */
public class AntiAddictionQuery extends AccountRequest {
    private final NPInfoListener listener;

    public AntiAddictionQuery(Activity activity, NPInfoListener listener) {
        this.listener = listener;
        RequestBody w = new RequestBody();
        w.writeUTF8WithULEB128Length("");
        send(activity, NPSdkProtocol.ANTI_ADDICTION_REQ, NPSdkProtocol.ANTI_ADDICTION_RESP, w);
    }

    @Override
    void onResult(int code, String msg, PacketReader r) {
        if (code != 0) {
            // A server error reaches the listener as 4 with the server's msg; only a failed
            // request keeps its own code, 10 or 4.
            listener.onCallBack(r == null ? code : 4, msg);
            return;
        }
        int adult = r.readU8();
        // Held as a long to fit the whole u32 range.
        long onlineMin = r.readU32();
        listener.onCallBack(0, "{\"adult\":" + adult + ",\"onlineMin\":" + onlineMin + "}");
    }
}
