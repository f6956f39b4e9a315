package com.netease.npsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.ReLoginDialog;

/**
 * Logs in with the server: LOGIN_REQ (i32 type, str account, str credential) answered by
 * LOGIN_RESP. Types: 1 phone + SMS code, 2 phone + password, 3 e-mail + password, 5 guest (""
 * registers a new guest, else the stored guest session), 7 WeChat code, 8 Facebook
 * {appId, code}, 9 Google {clientId, idToken}.
 */
public class BoltrendLoginUtils {
    private static final BoltrendLoginUtils instance = new BoltrendLoginUtils();

    public static BoltrendLoginUtils getInstance() {
        return instance;
    }

    /**
     * On success the login screens close and the steps after a login run; on a refusal the
     * message is shown, the login listener hears loginFail and the screens stay open.
     */
    public void onLogin(final Activity activity, String account, String credential, final int loginType) {
        // The field order must match LOGIN_REQ: the i32 type, then the account, then the
        // credential.
        RequestBody w = new RequestBody();
        w.writeI32(loginType);
        w.writeUTF8WithULEB128Length(account);
        w.writeUTF8WithULEB128Length(credential);
        // The callback runs on the main thread, so it can show the Toast and send the broadcast
        // directly.
        new ComReq().request(activity, 1, true, w, NPSdkProtocol.LOGIN_REQ, NPSdkProtocol.LOGIN_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, PacketReader r, String notes) {
                String msg;
                if (!result) {
                    // "networkerror" means the server was not reached. Any other failure shows the
                    // generic login failure message.
                    msg = ResourceUtils.getString(activity, "networkerror".equals(notes) ? "toastmsg_network_error" : "toastmsg_login_fail");
                } else {
                    LoginRespChunk chunk = (LoginRespChunk) new LoginRespChunkParser().parse(r);
                    if (chunk.result == 0) {
                        // The login type and user info are stored before the broadcast and before
                        // onLoggedIn runs.
                        UserInfo.setLoginType(loginType);
                        ReLoginDialog.setUserInfo(activity, chunk);
                        activity.sendBroadcast(new Intent("ExitFragment_" + IUtils.getMiddleAppid()));
                        ReLoginDialog.onLoggedIn(activity);
                        return;
                    }
                    // A non-zero result becomes a message built from its code and the server's
                    // text.
                    msg = ReLoginDialog.errorMessage(activity, chunk.result, chunk.msg);
                }
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                NPUserCenter.instance().getLoginListener().loginFail(msg);
            }
        });
    }
}
