package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.RequestBody;

/**
 * Ends the session on the server (LOGOUT: u64 userId, str session; reply i32 result, str msg).
 * Whatever the reply, the user is logged out here, the stored auto-login is dropped and the
 * listener (the login listener when null) hears logoutSuccess.
 */
public class LogoutProtocol extends AccountRequest {
    private final Activity activity;
    private final NPLoginListener callback;

    public LogoutProtocol(Activity activity, NPLoginListener callback) {
        this.activity = activity;
        this.callback = callback;
        RequestBody w = new RequestBody();
        // Read here, before onResult clears them; the request uses the session as it was at
        // construction.
        w.writeU64(UserInfo.getUserId());
        w.writeUTF8WithULEB128Length(UserInfo.getSessionId());
        send(activity, NPSdkProtocol.LOGOUT_REQ, NPSdkProtocol.LOGOUT_RESP, w);
    }

    @Override
    void onResult(int code, String msg, PacketReader r) {
        // Local logout runs for every code, 10 and 4 included, so a failed request still logs the
        // user out here.
        IUtils.setLoginFlag(false);
        AccountUtil.setLoginFlag(activity, false);
        AccountUtil.setLoginToken(activity, "");
        UserInfo.clear();
        // With a null callback the login listener is looked up now, when the reply arrives, not at
        // construction.
        loggedOut(callback != null ? callback : NPUserCenter.instance().getLoginListener(), code, msg);
    }

    /**
     * Override point; SwitchAccountProtocol replaces code and msg.
     */
    protected void loggedOut(NPLoginListener listener, int code, String msg) {
        listener.logoutSuccess(code, msg);
    }
}
