package com.netease.npsdk.sh.protocol;

import com.netease.npsdk.sh.login.bean.LoginInfo;

/**
 * Privacy policy shown after a login, after the user agreement; it works as that one does.
 */
public class NeUserPolicyFragment extends NeUserProtocolFragment {

    @Override
    protected String prefName() {
        return "AgreeUserPrivacy";
    }

    @Override
    protected String url() {
        return LoginInfo.mPrivacyUrl;
    }

    @Override
    protected long version() {
        return LoginInfo.mPrivacyVersion;
    }

    @Override
    protected String titleName() {
        return "ne_sh_user_policy";
    }
}
