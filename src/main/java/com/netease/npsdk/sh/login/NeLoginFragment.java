package com.netease.npsdk.sh.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.usercenter.protocol.SmsCodeProtocol;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Phone and SMS code login (type 1): "get code" asks the server to send the code. Unless
 * "issecond" is set it is the root screen of LoginInfo.mType 0 and lists the first login types
 * and "more" below the form.
 */
public class NeLoginFragment extends NeEmailLoginFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = !getArguments().getBoolean("issecond");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View getCode = view.findViewById(ResourceUtils.getResourceId(getActivity(), "bt_get_code"));
        getCode.setVisibility(View.VISIBLE);
        getCode.setOnClickListener(this);
        return view;
    }

    @Override
    public void onNoDoubleClick(View view) {
        if (view.getId() == ResourceUtils.getResourceId(getActivity(), "bt_get_code")) {
            new SmsCodeProtocol(getActivity(), etAccount.getText().toString().trim());
        } else {
            super.onNoDoubleClick(view);
        }
    }

    @Override
    protected int loginType() {
        return LoginConst.LOGIN_TYPE_PHONE_SMS;
    }

    @Override
    protected String titleName() {
        return "ne_sh_login_type_phone";
    }
}
