package com.netease.npsdk.sh.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.npsdk.sh.login.bean.LoginInfo;

/**
 * Login screen of LoginInfo.mType 1 and 2: the first three or four login types, then "more"
 * (MoreLoginFragment of the same type, which lists the rest).
 */
public class NeThridLoginFragment extends MoreLoginFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = true;
        getArguments().putInt("type", LoginInfo.mType);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
