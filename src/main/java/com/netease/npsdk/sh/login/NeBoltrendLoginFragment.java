/*
 * Reuses the e-mail form of NeEmailLoginFragment and adds two links that open web pages in
 * NeWebViewActivity. Clicks on those two links are handled here, and every other click goes to the
 * parent, which handles the login button.
 */
package com.netease.npsdk.sh.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Boltrend account login (e-mail and password, type 3), the root screen of LoginInfo.mType 3:
 * the first login types and "more" below the form, and the register and reset-password pages.
 */
public class NeBoltrendLoginFragment extends NeEmailLoginFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must be set before super.onCreateView, because the parent reads mRoot there to decide
        // whether the extra login types are visible.
        mRoot = true;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Both links are part of the shared form layout and are shown only by this screen; each
        // one is made visible and sends its clicks to onNoDoubleClick here.
        for (String name : new String[]{"tv_register", "tv_forget"}) {
            View link = view.findViewById(ResourceUtils.getResourceId(getActivity(), name));
            link.setVisibility(View.VISIBLE);
            link.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "tv_register")) {
            openPage(NPConst.REGISTER_URL);
        } else if (id == ResourceUtils.getResourceId(getActivity(), "tv_forget")) {
            openPage(NPConst.RESET_PASSWPRD_URL);
        } else {
            super.onNoDoubleClick(view);
        }
    }

    private void openPage(String url) {
        // A static flag shared with other screens, so it has to be set before startActivity;
        // nothing in this class resets it.
        NPConst.IS_USER_CENTER = true;
        Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
        intent.putExtra("url", url);
        // The login type goes with the URL as an extra; the user centre's openPage sends no type.
        intent.putExtra("type", NPConst.LOGIN_TYPE_EMAIL);
        startActivity(intent);
    }
}
