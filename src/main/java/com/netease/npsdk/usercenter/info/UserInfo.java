/*
 * Keeps the current login session in static fields, so every caller in the process sees the same
 * values. Numbers start at 0 and strings at "", and clear() brings them all back there. Setters
 * store whatever they are given, null included. HttpUtils reads userId and sessionId for its auth
 * value, StatisticsImpl reads userId, LogoutProtocol calls clear() after a logout, and
 * RealNameRegProtocol sets verified to 1 after a successful registration.
 */
package com.netease.npsdk.usercenter.info;

/**
 * The current login session, in memory only; clear() ends it.
 */
public class UserInfo {
    /**
     * A userId of 0 is the value before any login and after clear().
     */
    private static long userId;
    private static long expireAt;
    private static long loginTime;
    private static String userName = "";
    private static String sessionId = "";
    private static String account = "";
    private static String ticket = "";
    private static String avatarUrl = "";
    private static String userTag = "";
    private static int loginType;
    /**
     * RealNameRegProtocol sets this to 1 when a registration succeeds; clear() resets it to 0.
     */
    private static int verified;
    private static int adult;
    private static int hasPswd;

    public static void clear() {
        // The chained assignment sets all three long fields to 0.
        userId = expireAt = loginTime = 0;
        // The strings are reset to "" rather than null, so callers that concatenate them, such as
        // the HttpUtils auth value, get "0|" after a clear.
        userName = sessionId = account = ticket = avatarUrl = userTag = "";
        // The four int fields are reset to 0, the same as their defaults before any login.
        loginType = verified = adult = hasPswd = 0;
    }

    /** The game's own data for orders and NPUserInfo; nothing sets it, so it is "". */
    public static String getExtend() {
        return "";
    }

    public static long getUserId() {
        return userId;
    }

    public static void setUserId(long value) {
        userId = value;
    }

    public static long getExpireAt() {
        return expireAt;
    }

    public static void setExpireAt(long value) {
        expireAt = value;
    }

    public static long getLoginTime() {
        return loginTime;
    }

    public static void setLoginTime(long value) {
        loginTime = value;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String value) {
        userName = value;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String value) {
        sessionId = value;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String value) {
        account = value;
    }

    public static String getTicket() {
        return ticket;
    }

    public static void setTicket(String value) {
        ticket = value;
    }

    public static String getAvatarUrl() {
        return avatarUrl;
    }

    public static void setAvatarUrl(String value) {
        avatarUrl = value;
    }

    public static String getUserTag() {
        return userTag;
    }

    public static void setUserTag(String value) {
        userTag = value;
    }

    public static int getLoginType() {
        return loginType;
    }

    public static void setLoginType(int value) {
        loginType = value;
    }

    public static int getVerified() {
        return verified;
    }

    public static void setVerified(int value) {
        verified = value;
    }

    public static int getAdult() {
        return adult;
    }

    public static void setAdult(int value) {
        adult = value;
    }

    public static int getHasPswd() {
        return hasPswd;
    }

    public static void setHasPswd(int value) {
        hasPswd = value;
    }
}
