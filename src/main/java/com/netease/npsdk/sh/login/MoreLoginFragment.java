/*
 * Shows a dialog that lays out login-method buttons two per row, built from the shared
 * LoginInfo.mListLoginTypes list. The "type" argument decides how many leading methods are
 * skipped; when mRoot is set by a subclass, those skipped methods are shown instead, followed by a
 * "more" button if any remain. Each button's click opens the matching login fragment or starts a
 * quick, WeChat, Facebook or Google login, and the "more" button opens another instance of this
 * dialog with the same type. Clicks on these buttons are debounced through one shared timestamp.
 */
package com.netease.npsdk.sh.login;

import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreLoginFragment extends BaseFragment {
    private LinearLayout llMoreLoginTypes;
    private ImageView imBack;
    private ImageView imClose;
    /**
     * Minimum gap in milliseconds between two accepted taps on the login buttons.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Shared by every button in the grid; starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0;
    /**
     * Read from the "type" argument: 1 skips the first three methods, 2 skips four, and any other
     * value skips two.
     */
    private int mType;
    /**
     * Methods turned into buttons; it stays the empty initial list when the source list is too
     * short to skip.
     */
    private List<LoginType> mList = new ArrayList<LoginType>();
    /** Set by the root login screens that extend this one: they list the types this screen skips. */
    protected boolean mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
                layoutName()), container);
        // Tapping outside does not dismiss the dialog; only the close and back buttons do.
        getDialog().setCanceledOnTouchOutside(false);
        // Arguments must be set; a missing "type" reads as 0 and takes the default skip of two.
        mType = getArguments().getInt("type");
        initView(view);
        return view;
    }

    private void initView(View view) {
        imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(
                getActivity(), "im_back"));
        imBack.setOnClickListener(this);
        // The back button is hidden only when "isshow" is explicitly false.
        if (!getArguments().getBoolean("isshow", true)) imBack.setVisibility(View.GONE);
        imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(
                getActivity(), "close"));
        imClose.setOnClickListener(this);
        llMoreLoginTypes = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "more_types"));
        llMoreLoginTypes.setGravity(Gravity.CENTER);
        List<LoginType> list = LoginInfo.mListLoginTypes;
        // 跳过登录页已展示的登录方式
        switch (mType) {
            // Example: with 5 methods, type 1 keeps indices 3 and 4. With exactly 3, subList(3, 3)
            // gives an empty list, and with fewer mList keeps its empty initial value.
            case 1:
                if (list.size() >= 3)
                    mList = new ArrayList<LoginType>(list.subList(3, list.size()));
                break;

            case 2:
                if (list.size() >= 4)
                    mList = new ArrayList<LoginType>(list.subList(4, list.size()));
                break;
            // Example: 4 methods keep indices 2 and 3; with 2 or fewer nothing is kept.
            default:
                if (list != null && list.size() > 2)
                    mList = new ArrayList<LoginType>(list.subList(2, list.size()));
                break;
        }
        // Example: 5 methods with the default type leave mList with indices 2 to 4, so a root
        // screen shows indices 0 and 1 plus "more", three buttons in total. When nothing was left
        // over, all methods are shown and no "more" button is added.
        if (mRoot) {
            // A root screen lists the types skipped above, then "more" (type 0) for the rest
            List<LoginType> shown = new ArrayList<LoginType>(list.subList(0, list.size() - mList.size()));
            if (!mList.isEmpty()) {
                LoginType more = new LoginType();
                more.setType(0);
                shown.add(more);
            }
            mList = shown;
        }
        int size = mList.size();

        LogHelper.log("size++1+++" + list.size());
        LogHelper.log("size+++++" + size);
        // 每行两个登录方式
        for (int i = 0; i < (size - 1) / 2 + 1; i++) {
            int length;
            if (i < (size - 1) / 2) {// 之前的元素
                length = 2;
            } else {// 最后元素
                length = size - i * 2;
            }
            LinearLayout ll = new LinearLayout(getActivity());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Rows after the first get a 5dp top gap.
            if (i > 0) {
                llp.setMargins(0, dip2pixel(5), 0, 0);
            }
            llMoreLoginTypes.addView(ll, llp);
            for (int j = 0; j < length; j++) {
                // Maps row and column back to mList order, so buttons read left to right, then
                // down.
                final int index = i * 2 + j;
                final LoginType type = mList.get(index);
                LinearLayout ll_content = new LinearLayout(getActivity());
                ll_content.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_more_login_fragment"));
                ll_content.setGravity(Gravity.CENTER_VERTICAL);
                ll_content.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams llp_content = new LinearLayout.LayoutParams(dip2pixel(119), dip2pixel(34));
                ImageView im = new ImageView(getActivity());
                ll_content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        long currentTime = System.currentTimeMillis();
                        // lastClickTime is updated on every tap, including ignored ones, so taps
                        // kept under 500 ms apart stay ignored. Because the field is shared, a tap
                        // on one button within 500 ms of a tap on another is dropped.
                        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                            switch (type.getType()) {
                                case LoginConst.LOGIN_TYPE_EMAIL_PSWD:
                                    NeEmailLoginFragment emailLoginFragment = new NeEmailLoginFragment();
                                    Bundle bundle = new Bundle();
                                    // The email form is added as a separate fragment by tag, on
                                    // top of this dialog, which stays open.
                                    bundle.putInt("oType", 1);
                                    bundle.putBoolean("noShowNumber", true);
                                    emailLoginFragment.setArguments(bundle);
                                    FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
                                    transaction.add(emailLoginFragment, "NeEmailLoginFragment");
                                    transaction.commitAllowingStateLoss();
                                    break;
                                case LoginConst.LOGIN_TYPE_WX:
                                    new WeiXinLogin().onLogin(getActivity());
                                    break;
                                case LoginConst.LOGIN_TYPE_VISITOR:
                                    onQuickLogin();
                                    break;
                                case LoginConst.LOGIN_TYPE_FACEBOOK:
                                    onFacebookLogin();
                                    break;
                                case LoginConst.LOGIN_TYPE_GOOGLE:
                                    onGoogleLogin();
                                    break;
                                case LoginConst.LOGIN_TYPE_CCF:
                                    // Sets the global CCF flag, then runs the same quick login as
                                    // a visitor; this code does not reset the flag.
                                    NPConst.IS_CCF_VISITOR = true;
                                    onQuickLogin();
                                    break;
                                case LoginConst.LOGIN_TYPE_PHONE_SMS:
                                    NeLoginFragment mLoginFragment = new NeLoginFragment();
                                    Bundle bundle_boltrend = new Bundle();
                                    bundle_boltrend.putBoolean("islogin", false);
                                    bundle_boltrend.putBoolean("isshow", true);
                                    bundle_boltrend.putBoolean("issecond", true);
                                    bundle_boltrend.putBoolean("noShowNumber", true);
                                    mLoginFragment.setArguments(bundle_boltrend);
                                    FragmentTransaction boltrend = getActivity().getFragmentManager().beginTransaction();
                                    boltrend.add(mLoginFragment, "NeLoginFragment");
                                    boltrend.commitAllowingStateLoss();
                                    break;
                                case LoginConst.LOGIN_TYPE_PHONE_PSWD:
                                    // The phone-password form is shown as its own dialog, leaving
                                    // this one open.
                                    NePhoneLoginFragment.newInstance(1, true, "", true).showAllowingStateLoss(getActivity().getFragmentManager(), "NePhoneLoginFragment");
                                    break;
                                // Opens a plain MoreLoginFragment with the same type. Its mRoot is
                                // false, so it lists only the remaining methods; its back button
                                // shows because "isshow" is not passed and defaults to true.
                                case 0:
                                    MoreLoginFragment moreLoginFragment = new MoreLoginFragment();
                                    Bundle bundle_more = new Bundle();
                                    bundle_more.putInt("type", mType);
                                    moreLoginFragment.setArguments(bundle_more);
                                    moreLoginFragment.showAllowingStateLoss(getActivity().getFragmentManager(), "MoreLoginFragment");
                                    break;
                                // URS email and VG buttons get an icon and label below but do
                                // nothing when tapped.
                                default:
                                    break;
                            }

                        }
                        lastClickTime = currentTime;
                    }
                });
                LinearLayout.LayoutParams llpim = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llpim.setMargins(dip2pixel(12), 0, 0, 0);
                if (j > 0) {
                    // The second button in a row gets a 10dp left gap from the first.
                    llp_content.setMargins(dip2pixel(10), 0, 0, 0);
                }
                ll_content.addView(im, llpim);
                TextView tv = new TextView(getActivity());

                tv.setPadding(0, 0, 0, 0);
                tv.setTextColor(Color.parseColor("#333333"));
                tv.getPaint().setFakeBoldText(true);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(12));
                tv.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams llp_tv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                llp_tv.setMargins(dip2pixel(10), 0, 0, 0);
                ll_content.addView(tv, llp_tv);
                ll.addView(ll_content, llp_content);

                // CCF and visitor share the quick icon and label, and both phone methods share the
                // password icon but differ in label. Because switch cases must be distinct
                // constants, none of these LoginConst values equals 0, so the "more" entry cannot
                // clash with a real method. A type matched by no case gives a button with no icon
                // or text.
                switch (type.getType()) {
                    case LoginConst.LOGIN_TYPE_CCF:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_quick"));
                        break;
                    case LoginConst.LOGIN_TYPE_EMAIL_PSWD:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                        break;
                    case LoginConst.LOGIN_TYPE_URS_EMAIL:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_ne_email"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                        break;
                    case LoginConst.LOGIN_TYPE_WX:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_wechat"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_wx"));
                        break;
                    case LoginConst.LOGIN_TYPE_PHONE_SMS:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone"));
                        break;
                    case LoginConst.LOGIN_TYPE_PHONE_PSWD:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone_pass"));
                        break;
                    case 0:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_more"));
                        tv.setText(ResourceUtils.getString(getActivity(), "more_login_type"));
                        break;
                    case LoginConst.LOGIN_TYPE_VISITOR:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_quick"));
                        break;
                    case LoginConst.LOGIN_TYPE_VG:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_logon_vainglory"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_vg"));
                        break;
                    case LoginConst.LOGIN_TYPE_FACEBOOK:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_facebook"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_facebook"));
                        break;
                    case LoginConst.LOGIN_TYPE_GOOGLE:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_google"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_google"));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /** The screen's layout; the login forms that extend this one give theirs. */
    protected String layoutName() {
        return "ne_sh_more_login_fragment";
    }

    @Override
    public void onNoDoubleClick(View view) {
        int i = view.getId();
        // When no user is logged in, the login listener is told the login UI closed before the
        // dialog closes; a logged-in user closes it without that callback.
        if (ResourceUtils.getResourceId(getActivity(), "close") == i) {
            if (!IUtils.getLoginFlag()) {
                NPLoginListener npLoginListener = NPUserCenter.instance()
                        .getLoginListener();
                npLoginListener.loginUiClose();
            }
            close();
        } else if (ResourceUtils.getResourceId(getActivity(), "im_back") == i) {
            // Back dismisses only this dialog, returning to whichever login screen lies beneath
            // it.
            dismissAllowingStateLoss();
        }
    }
}
