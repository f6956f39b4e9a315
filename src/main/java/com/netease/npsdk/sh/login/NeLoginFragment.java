package com.netease.npsdk.sh.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Phone and SMS code login (type 1). Unless "issecond" is set it is the root screen of
 * LoginInfo.mType 0 and lists the first login types and "more" below the form.
 */
public class NeLoginFragment extends NeEmailLoginFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = !getArguments().getBoolean("issecond");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int loginType() {
        return 1;
    }

    @Override
    protected String titleName() {
        return "ne_sh_login_type_phone";
    }
}
