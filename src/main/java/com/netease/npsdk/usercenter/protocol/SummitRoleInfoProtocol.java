/*
 * Sends the game role to the server as soon as it is constructed, as five strings taken from
 * NPRoleInfo. AccountRequest reads the reply's result and message and passes them to onResult,
 * which sends result 0 to onSuccess and everything else to onFailure.
 */
package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.NPRoleInfo;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.RequestBody;

/**
 * Reports the game role (SUBMIT_ROLE: str roleId, roleName, roleLevel, zoneId, zoneName; reply
 * i32 result, str msg).
 */
public class SummitRoleInfoProtocol extends AccountRequest {
    private final NPSubmitRoleListener listener;

    public SummitRoleInfoProtocol(Activity activity, NPRoleInfo role, NPSubmitRoleListener listener) {
        this.listener = listener;
        // The write order, roleId, roleName, roleLevel, zoneId then zoneName, must match the field
        // order the server reads.
        RequestBody w = new RequestBody();
        w.writeUTF8WithULEB128Length(role.getRoleId());
        w.writeUTF8WithULEB128Length(role.getRoleName());
        w.writeUTF8WithULEB128Length(role.getRoleLevel());
        w.writeUTF8WithULEB128Length(role.getZoneId());
        w.writeUTF8WithULEB128Length(role.getZoneName());
        // The request goes out from the constructor, so creating the object is what submits the
        // role.
        send(activity, NPSdkProtocol.SUBMIT_ROLE_REQ, NPSdkProtocol.SUBMIT_ROLE_RESP, w);
    }

    @Override
    void onResult(int code, String msg, PacketReader r) {
        if (code == 0) {
            listener.onSuccess(msg);
        } else {
            // This gets the server's non-zero result, or 10 or 4 from AccountRequest when the
            // request itself failed.
            listener.onFailure(code, msg);
        }
    }
}
