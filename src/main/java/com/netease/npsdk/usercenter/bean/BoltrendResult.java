package com.netease.npsdk.usercenter.bean;

/**
 * Constants only; SwitchAccountProtocol passes this message on logout.
 */
public class BoltrendResult {
    /** The message of logoutSuccess(90881, ...): the old account left for another one. */
    public static final String SWITCH_ACCOUNT_MSG = "switch_account";
}
