/*
 * Full-screen activity for the signed-in player's account actions. onNoDoubleClick maps button
 * ids: three of them open web pages through openPage, bind calls NPUserCenter.bindAccount and
 * broadcasts on success, and switch clears both login flags, broadcasts and finishes. A receiver
 * registered in onCreate and unregistered in onDestroy lets any sender of "FinishProfile" close
 * the screen.
 */
package com.netease.npsdk.sh.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.NPBindAccountListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * User centre: the player's name ("user_name") and the account pages. A finished bind
 * ("BindAccount_") and a switch of account ("ChangeUser_") end the current login in NPUserCenter;
 * "FinishProfile" closes the screen.
 */
public class NeProfileActivity extends BaseActivity {

    /**
     * The filter holds one action, so every intent that reaches this receiver finishes the
     * activity.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects requestWindowFeature once content
        // has been set.
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_profile_activity"));
        ((TextView) findViewById(ResourceUtils.getResourceId(this, "tv_user_name")))
                .setText(getIntent().getStringExtra("user_name"));
        // Every id listed must exist in the layout; otherwise findViewById returns null and
        // setOnClickListener throws NullPointerException.
        for (String name : new String[]{"close", "bt_manage", "bt_realname", "bt_help", "bt_bind", "bt_switch"}) {
            findViewById(ResourceUtils.getResourceId(this, name)).setOnClickListener(this);
        }
        // NPUserCenter.bindAccount binds guest (5), WeChat (7), Facebook (8) and Google (9) accounts
        int type = UserInfo.getLoginType();
        // Visible for a guest, or for any type from LOGIN_TYPE_WX to LOGIN_TYPE_GOOGLE inclusive.
        // For example, Facebook (8) falls in that range and shows the button, while an e-mail
        // login (3) hides it.
        findViewById(ResourceUtils.getResourceId(this, "bt_bind"))
                .setVisibility(type == LoginConst.LOGIN_TYPE_VISITOR || (type >= LoginConst.LOGIN_TYPE_WX && type <= LoginConst.LOGIN_TYPE_GOOGLE) ? View.VISIBLE : View.GONE);
        // Registered on this activity and paired with the unregister in onDestroy.
        registerReceiver(finishReceiver, new IntentFilter("FinishProfile"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(this, "bt_manage")) {
            openPage(NPConst.USER_MANNAGE);
        } else if (id == ResourceUtils.getResourceId(this, "bt_realname")) {
            openPage(NPConst.REAL_NAME_URL);
        } else if (id == ResourceUtils.getResourceId(this, "bt_help")) {
            openPage(NPConst.USER_HELP);
        } else if (id == ResourceUtils.getResourceId(this, "bt_bind")) {
            // Only success is broadcast; a failure is ignored and the screen stays open.
            NPUserCenter.instance().bindAccount(this, new NPBindAccountListener() {
                @Override
                public void onSuccess(String result) {
                    // The app id suffix makes the action specific to this app.
                    sendBroadcast(new Intent("BindAccount_" + IUtils.getMiddleAppid()));
                }

                @Override
                public void onFailure(String result) {
                }
            });
        } else if (id == ResourceUtils.getResourceId(this, "bt_switch")) {
            // the next login shows the history accounts instead of logging in again
            AccountUtil.setLoginFlag(this, false);
            // Both copies of the flag are cleared, the one stored in npsdk_account and the one
            // IUtils holds, before the broadcast is sent.
            IUtils.setLoginFlag(false);
            sendBroadcast(new Intent("ChangeUser_" + IUtils.getMiddleAppid()));
            // Closes at once; the switch itself is left to whoever receives "ChangeUser_".
            finish();
        } else if (id == ResourceUtils.getResourceId(this, "close")) {
            finish();
        }
    }

    /** An account page, with the player's auth cookie. */
    private void openPage(String url) {
        // Static flags read after launch, so they are set before startActivity; unlike the
        // Boltrend login's openPage, this one also clears IS_EMAIL_LOGIN.
        NPConst.IS_USER_CENTER = true;
        NPConst.IS_EMAIL_LOGIN = false;
        Intent intent = new Intent(this, NeWebViewActivity.class);
        // Only the URL is passed; no "type" extra goes with it.
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
