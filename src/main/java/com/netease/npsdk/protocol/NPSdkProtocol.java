/*
 * Numeric chunk tags shared by requests and replies. Callers pass a request tag and its reply tag
 * together, as in ComReq.request(..., ORDER_INFO, ORDER_INFO_RESP, ...).
 */
package com.netease.npsdk.protocol;

/**
 * Chunk tags of the account/pay server protocol; a reply's tag is its request's tag + 1.
 */
public class NPSdkProtocol {
    /**
     * Requests use even numbers and each reply takes the next odd number; AUTO_LOGIN_REQ and
     * INIT_CONFIG_REQ have no reply constant here.
     */
    public static final int LOGIN_REQ = 110;
    public static final int LOGIN_RESP = 111;
    public static final int AUTO_LOGIN_REQ = 112;
    public static final int LOGOUT_REQ = 114;
    public static final int LOGOUT_RESP = 115;
    public static final int SMS_CODE_REQ = 116;
    public static final int SMS_CODE_RESP = 117;
    public static final int INIT_CONFIG_REQ = 130;
    public static final int GET_PAY_INFO_REQ = 140;
    public static final int GET_PAY_INFO_RESP = 141;
    public static final int GET_WALLET_BALANCE_REQ = 142;
    public static final int GET_WALLET_BALANCE_RESP = 143;
    /**
     * Used both as the submit request's tag and as the tag of the order chunk written by
     * OrderInfoChunkBuilder in NPPayInterface.
     */
    public static final int ORDER_INFO = 150;
    public static final int ORDER_INFO_RESP = 151;
    public static final int GOOGLE_PURCHASE_REQ = 152;
    public static final int GOOGLE_PURCHASE_RESP = 153;
    public static final int REAL_NAME_REQ = 160;
    public static final int REAL_NAME_RESP = 161;
    public static final int SUBMIT_ROLE_REQ = 162;
    public static final int SUBMIT_ROLE_RESP = 163;
    public static final int ANTI_ADDICTION_REQ = 164;
    public static final int ANTI_ADDICTION_RESP = 165;
    public static final int GIFT_CODE_REQ = 170;
    public static final int GIFT_CODE_RESP = 171;
}
