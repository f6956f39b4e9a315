package com.netease.npsdk.usercenter;

/**
 * Login results for the game: success with the user, failure with a message, the login screens
 * closed by the user, and a logout (or account switch) with its code.
 */
public interface NPLoginListener {
    void loginSuccess(NPUserInfo userInfo);

    void loginFail(String msg);

    void loginUiClose();

    /**
     * code 90881 with BoltrendResult.SWITCH_ACCOUNT_MSG marks an account switch; otherwise it is
     * the logout result.
     */
    void logoutSuccess(int code, String msg);
}
