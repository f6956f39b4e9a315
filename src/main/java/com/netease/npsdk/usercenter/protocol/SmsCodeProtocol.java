package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.widget.ReLoginDialog;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.RequestBody;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Asks the server to send a login code to a phone (SMS_CODE: str phone; reply i32 result,
 * str msg); the answer is shown as a toast.
 */
public class SmsCodeProtocol extends AccountRequest {
    private final Activity activity;

    public SmsCodeProtocol(Activity activity, String phone) {
        this.activity = activity;
        RequestBody w = new RequestBody();
        w.writeUTF8WithULEB128Length(phone);
        send(activity, NPSdkProtocol.SMS_CODE_REQ, NPSdkProtocol.SMS_CODE_RESP, w);
    }

    @Override
    void onResult(int code, String msg, PacketReader r) {
        // On success the server's msg is ignored in favour of a local string; errors, 10 and 4
        // included, go through ReLoginDialog.errorMessage.
        Toast.makeText(activity, code == 0 ? ResourceUtils.getString(activity, "ne_sh_code_sent")
                : ReLoginDialog.errorMessage(activity, code, msg), Toast.LENGTH_LONG).show();
    }
}
