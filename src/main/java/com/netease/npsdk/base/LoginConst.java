/*
 * Integer codes that identify each way of logging in, with 0 as the default and -1 for the CCF
 * type.
 */
package com.netease.npsdk.base;

/**
 * Each value is unique within this class, so a code maps to exactly one login type.
 */
public class LoginConst {
    public static final int LOGIN_TYPE_PHONE_SMS = 1;
    public static final int LOGIN_TYPE_PHONE_PSWD = 2;
    public static final int LOGIN_TYPE_EMAIL_PSWD = 3;
    public static final int LOGIN_TYPE_URS_EMAIL = 4;
    public static final int LOGIN_TYPE_VISITOR = 5;
    public static final int LOGIN_TYPE_VG = 6;
    public static final int LOGIN_TYPE_WX = 7;
    public static final int LOGIN_TYPE_FACEBOOK = 8;
    public static final int LOGIN_TYPE_GOOGLE = 9;
    public static final int LOGIN_TYPE_QQ = 10;
    public static final int LOGIN_TYPE_ONEKEY = 11;
    public static final int LOGIN_TYPE_DEFAULT = 0;
    public static final int LOGIN_TYPE_CCF = -1;
}
