package com.netease.npsdk.sh.login;

import android.os.Bundle;

import com.netease.npsdk.base.LoginConst;

/**
 * Phone and password login (type 2).
 */
public class NePhoneLoginFragment extends NeEmailLoginFragment {

    /**
     * A phone login form over another screen.
     *
     * @param oType        NPConst.URS_LOGIN
     * @param isshow       shows the back button
     * @param account      filled in unless noShowNumber is set
     */
    public static NePhoneLoginFragment newInstance(int oType, boolean isshow, String account, boolean noShowNumber) {
        NePhoneLoginFragment fragment = new NePhoneLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("oType", oType);
        bundle.putBoolean("isshow", isshow);
        bundle.putString("account", account);
        bundle.putBoolean("noShowNumber", noShowNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int loginType() {
        return LoginConst.LOGIN_TYPE_PHONE_PSWD;
    }

    @Override
    protected String titleName() {
        return "ne_sh_login_type_phone_pass";
    }
}
