/*
 * Lists each saved account of NPUserCenter.accountList as a tappable row and listens for
 * broadcasts while it exists. The User behind a row is kept as the view's tag, so the click
 * handler tells rows from the fixed buttons by the tag's type before it compares ids. The receiver
 * is registered on the hosting activity in onCreateView and unregistered in onDestroy. Every
 * action name except "AutoLoginSuccess" carries IUtils.getMiddleAppid. A successful auto-login
 * dismisses this screen, and the other three actions start that provider's sign-in.
 */
package com.netease.npsdk.sh.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.usercenter.widget.ReLoginDialog;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * History accounts: a guest logs in again with its session, any other account through
 * ReLoginDialog; "other account" opens the login screen of LoginInfo.mType. When ReLoginDialog
 * fails for a Facebook, WeChat or Google account it asks this screen to sign in again.
 */
public class SecondLoginFragment extends BaseFragment {

    /**
     * Created once with the fragment, so the same instance is the one registered and later
     * unregistered.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A login completed elsewhere, so the account list is no longer needed.
            if ("AutoLoginSuccess".equals(action)) {
                dismissAllowingStateLoss();
            } else if (("Facebook_" + IUtils.getMiddleAppid()).equals(action)) {
                onFacebookLogin();
            } else if (("WeChat_" + IUtils.getMiddleAppid()).equals(action)) {
                // WeChat signs in through WeiXinLogin with the hosting activity; Facebook and
                // Google use the inherited helpers.
                new WeiXinLogin().onLogin(getActivity());
            } else if (("GoogleLogin_" + IUtils.getMiddleAppid()).equals(action)) {
                onGoogleLogin();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
                "ne_sh_second_login_fragment"), container);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "close")).setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_other")).setOnClickListener(this);
        LinearLayout accounts = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ll_accounts"));
        // Rows appear in list order, which AccountUtil keeps newest first. With an empty list only
        // "other account" and close remain.
        for (User user : NPUserCenter.instance().accountList) {
            TextView tv = new TextView(getActivity());
            // Shows the account if it is non-empty, otherwise the user name; TextUtils.isEmpty
            // treats null as empty too.
            tv.setText(TextUtils.isEmpty(user.getAccount()) ? user.getUserName() : user.getAccount());
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_more_login_fragment"));
            tv.setTag(user);
            tv.setOnClickListener(this);
            // Each row is 34 dp high with a 5 dp gap above it, converted to pixels by dip2pixel.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2pixel(34));
            lp.setMargins(0, dip2pixel(5), 0, 0);
            accounts.addView(tv, lp);
        }
        // These actions must match the strings compared in onReceive exactly, so a change to one
        // needs the same change to the other.
        IntentFilter filter = new IntentFilter("AutoLoginSuccess");
        filter.addAction("Facebook_" + IUtils.getMiddleAppid());
        filter.addAction("WeChat_" + IUtils.getMiddleAppid());
        filter.addAction("GoogleLogin_" + IUtils.getMiddleAppid());
        getActivity().registerReceiver(loginReceiver, filter);
        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView and uses the same activity.
        getActivity().unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        // Rows are given no id, so the tag is the only way to recognise them and it is checked
        // first.
        if (view.getTag() instanceof User) {
            login((User) view.getTag());
        } else if (id == ResourceUtils.getResourceId(getActivity(), "tv_other")) {
            // the login screen NPUserCenter opens without history, over this one
            Bundle bundle = new Bundle();
            // isshow shows the back button, issecond false makes NeLoginFragment act as a root
            // screen, and noShowNumber true leaves the account field empty.
            bundle.putBoolean("isshow", true);
            bundle.putBoolean("issecond", false);
            bundle.putBoolean("noShowNumber", true);
            // mType 0 gives the phone SMS form and 3 the Boltrend form; every other value, not
            // only 1 and 2, gives NeThridLoginFragment.
            BaseFragment fragment = LoginInfo.mType == 0 ? new NeLoginFragment()
                    : LoginInfo.mType == 3 ? new NeBoltrendLoginFragment() : new NeThridLoginFragment();
            fragment.setArguments(bundle);
            // Shown on top while this list stays open beneath it; the tag is "NeLoginFragment"
            // whichever class was chosen.
            fragment.showAllowingStateLoss(getFragmentManager(), "NeLoginFragment");
        } else if (id == ResourceUtils.getResourceId(getActivity(), "close")) {
            // The listener hears loginUiClose only while IUtils.getLoginFlag is false; the screen
            // closes either way.
            if (!IUtils.getLoginFlag()) {
                NPUserCenter.instance().getLoginListener().loginUiClose();
            }
            close();
        }
    }

    private void login(User user) {
        // A guest logs in again with its stored uid and token. Long.parseLong throws
        // NumberFormatException if the stored uid is not a number, and the other branch parses it
        // the same way.
        if (user.getType() == LoginConst.LOGIN_TYPE_VISITOR) {
            quickLogin(Long.parseLong(user.getUid()), user.getToken());
        } else {
            // UserInfo is filled with this account's type, id, name, token and account before
            // ReLoginDialog is shown, so the dialog opens with the chosen account already current.
            UserInfo.setLoginType(user.getType());
            UserInfo.setUserId(Long.parseLong(user.getUid()));
            UserInfo.setUserName(user.getUserName());
            UserInfo.setSessionId(user.getToken());
            UserInfo.setAccount(user.getAccount());
            new ReLoginDialog(getActivity()).show();
        }
    }
}
