/*
 * Carries the logged-in user's id, name, session and extend string in public, mutable fields that
 * the constructor fills.
 */
package com.netease.npsdk.usercenter;

/**
 * The logged-in user handed to NPLoginListener.loginSuccess.
 */
public class NPUserInfo {
    public long user_id;
    public String user_name;
    public String session_id;
    public String extend;

    public NPUserInfo(long userId, String userName, String sessionId, String extend) {
        this.user_id = userId;
        this.user_name = userName;
        this.session_id = sessionId;
        this.extend = extend;
    }
}
