/*
 * Shows the announcement page in a WebView, and on a tap of its close control writes per-user
 * records before choosing what comes next. Every preference key is the user id as a string. The
 * version seen is stored first, plus a closed flag for type 3. The guest check then either shows
 * NeLoginPromptFragment and dismisses this dialog, or finishes the login with onLoginDone.
 */
package com.netease.npsdk.sh.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Announcement shown after a login. Closing it records the version seen (and for type 3 that it
 * was closed); then a guest may get the login prompt, else the login ends.
 */
public class NeAnnouncementFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The page comes from the static LoginInfo.mAnnouncementUrl, so LoginInfo must be filled
        // before this dialog is shown.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
                "ne_sh_announcement_fragment"), container);
        ((WebView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "wv_content")))
                .loadUrl(LoginInfo.mAnnouncementUrl);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "close")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onNoDoubleClick(View view) {
        if (view.getId() != ResourceUtils.getResourceId(getActivity(), "close")) {
            return;
        }
        Activity activity = getActivity();
        String userId = String.valueOf(UserInfo.getUserId());
        // Keyed by user id, so each account on the device keeps its own last-seen version; apply
        // updates memory at once and writes to disk in the background.
        activity.getSharedPreferences("AnnouncementVersion", Context.MODE_PRIVATE).edit()
                .putLong(userId, LoginInfo.mAnnouncementVersion).apply();
        if (LoginInfo.mAnnouncementType == 3) {
            activity.getSharedPreferences("closeAnnount", Context.MODE_PRIVATE).edit().putBoolean(userId, true).apply();
        }
        // -1 is the default for a user with no stored time, meaning that guest has never confirmed
        // the prompt; that case always shows it.
        long loginPromptTime = activity.getSharedPreferences("LoginPrompt", Context.MODE_PRIVATE).getLong(userId, -1);
        // Only guest logins can get the prompt; with a stored time, ToolUtils.isLoginPrompt
        // decides from that time and the current one. Any other login type goes straight to
        // onLoginDone.
        if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR
                && (loginPromptTime == -1 || ToolUtils.isLoginPrompt(loginPromptTime, System.currentTimeMillis()))) {
            new NeLoginPromptFragment().show(getFragmentManager(), "NeLoginPromptFragment");
            // In the prompt branch onLoginDone is not called here; the prompt's own button calls
            // it.
            dismissAllowingStateLoss();
        } else {
            onLoginDone();
        }
    }
}
