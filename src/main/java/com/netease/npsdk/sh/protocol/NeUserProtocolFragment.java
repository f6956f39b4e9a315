/*
 * Dialog fragment that loads a document into a WebView and records the user's answer. Four
 * protected methods supply the preference file, URL, version and title, and a subclass overrides
 * them to reuse the same screen for another document. Agreeing writes the version under the
 * "userId" argument, calls nextLoginStep and then dismisses. Refusing reports loginFail with
 * NPConst.CANCLE_USERPROTOCOL to the login listener and closes.
 */
package com.netease.npsdk.sh.protocol;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * User agreement shown after a login. Agreeing stores its version for the user ("userId") and
 * goes on with the post-login steps; refusing ends the login.
 */
public class NeUserProtocolFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
                "ne_sh_agreement_fragment"), container);
        ((TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_title")))
                .setText(ResourceUtils.getString(getActivity(), titleName()));
        ((WebView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "wv_content"))).loadUrl(url());
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "bt_agree")).setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "bt_refuse")).setOnClickListener(this);
        return view;
    }

    /** Where the agreed version is stored, the page and its version; NeUserPolicyFragment gives the privacy policy's. */
    protected String prefName() {
        // Preference file name; each key in it is a user id and each value is the version that
        // user agreed to.
        return "AgreeUserProtocol";
    }

    protected String url() {
        return LoginInfo.mAgreeMentUrl;
    }

    protected long version() {
        return LoginInfo.mAgreeMentVersion;
    }

    protected String titleName() {
        return "ne_sh_user_protocol";
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "bt_agree")) {
            getActivity().getSharedPreferences(prefName(), Context.MODE_PRIVATE).edit()
                    .putLong(getArguments().getString("userId"), version()).apply();
            // Agreeing does not end the login: the next post-login step is started first, then
            // this dialog is dismissed with state loss allowed.
            nextLoginStep();
            dismissAllowingStateLoss();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "bt_refuse")) {
            // The listener is told about the refusal before the screen closes.
            NPUserCenter.instance().getLoginListener().loginFail(NPConst.CANCLE_USERPROTOCOL);
            close();
        }
    }
}
