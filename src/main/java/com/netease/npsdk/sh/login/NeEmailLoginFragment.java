package com.netease.npsdk.sh.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * E-mail and password login (type 3). The other login forms extend it with their own login type;
 * the login types of a root screen show below the form.
 * Arguments: "noShowNumber" false fills in the last account ("account", else UserInfo's).
 */
public class NeEmailLoginFragment extends MoreLoginFragment {
    protected EditText etAccount;
    private EditText etPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_title")))
                .setText(ResourceUtils.getString(getActivity(), titleName()));
        etAccount = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "et_account"));
        etPassword = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "et_password"));
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "bt_login")).setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "more_types"))
                .setVisibility(mRoot ? View.VISIBLE : View.GONE);
        if (!getArguments().getBoolean("noShowNumber")) {
            etAccount.setText(getArguments().getString("account", UserInfo.getAccount()));
        }
        return view;
    }

    /** The login type sent with the form's account and password. */
    protected int loginType() {
        return LoginConst.LOGIN_TYPE_EMAIL_PSWD;
    }

    protected String titleName() {
        return "ne_sh_login_type_email";
    }

    @Override
    protected String layoutName() {
        return "ne_sh_login_form";
    }

    @Override
    public void onNoDoubleClick(View view) {
        if (view.getId() == ResourceUtils.getResourceId(getActivity(), "bt_login")) {
            BoltrendLoginUtils.getInstance().onLogin(getActivity(), etAccount.getText().toString().trim(),
                    etPassword.getText().toString(), loginType());
        } else {
            super.onNoDoubleClick(view);
        }
    }
}
