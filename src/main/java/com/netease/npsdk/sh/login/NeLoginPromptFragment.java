/*
 * Dialog fragment that shows the text of LoginInfo.mPrompt with one confirm button. Tapping it
 * stores the current time in the "LoginPrompt" preferences under the user id, then calls
 * onLoginDone. NeAnnouncementFragment reads that same key to decide whether to show this prompt
 * again.
 */
package com.netease.npsdk.sh.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Prompt shown to a guest after a login (again once LoginInfo.mInterval has passed): going on
 * records the time and ends the login.
 */
public class NeLoginPromptFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
                "ne_sh_login_prompt_fragment"), container);
        ((TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_prompt"))).setText(LoginInfo.mPrompt);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "bt_ok")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onNoDoubleClick(View view) {
        // Only bt_ok is wired to this listener, and clicks with any other id do nothing.
        if (view.getId() == ResourceUtils.getResourceId(getActivity(), "bt_ok")) {
            // These milliseconds become the loginPromptTime that NeAnnouncementFragment checks
            // later; until one is stored it reads -1 and shows the prompt.
            getActivity().getSharedPreferences("LoginPrompt", Context.MODE_PRIVATE).edit()
                    .putLong(String.valueOf(UserInfo.getUserId()), System.currentTimeMillis()).apply();
            onLoginDone();
        }
    }
}
