package com.netease.npsdk.usercenter.chunk;

/**
 * The LOGIN_RESP chunk; result 0 is a login, else an error code with msg.
 */
public class LoginRespChunk {
    /**
     * Fields in wire order; the three flags are read as unsigned bytes, so each ranges 0 to 255.
     */
    public int result;
    public String msg;
    public long userId;
    public String sessionId;
    public String userName;
    public String account;
    public long expireAt;
    public String ticket;
    public int verified;
    public String avatar;
    public int adult;
    public String userTag;
    public int hasPswd;
}
