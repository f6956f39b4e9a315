/*
 * Checks the account calls of NPSDKHelper against the account server for a user logged in by
 * e-mail: logout, switch account, real-name registration, anti-addiction query and role
 * submission. login resets the SDK without gate, starts it, logs in and records the user id and
 * session. The tests then look these up on the server to see whether that session still lives.
 */
package com.netease.npsdk.usercenter;

import static com.netease.npsdk.CoreTestSupport.await;
import static com.netease.npsdk.CoreTestSupport.noGate;
import static com.netease.npsdk.CoreTestSupport.reset;
import static com.netease.npsdk.CoreTestSupport.startAndLogin;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.npsdk.CoreTestSupport.Recorder;
import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.bean.BoltrendResult;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.IUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AccountServer;

/** Logout and switch account, and the account calls of NPSDKHelper, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class AccountCallsTest {
    private final Recorder game = new Recorder();
    private AccountServer server;
    private Activity activity;
    private long uid;
    private String session;

    /**
     * uid and session are read only after the login flag is set, so they belong to this login; a
     * second call overwrites them with the new account's values.
     */
    private void login(String email) throws Exception {
        server = reset(noGate());
        server.addAccount(email, "pw");
        activity = startAndLogin(game);
        BoltrendLoginUtils.getInstance().onLogin(activity, email, "pw", LoginConst.LOGIN_TYPE_EMAIL_PSWD);
        await(IUtils::getLoginFlag);
        uid = UserInfo.getUserId();
        session = UserInfo.getSessionId();
    }

    @Test
    public void logoutEndsTheSessionAndSwitchAccountReportsTheSwitch() throws Exception {
        login("dan@example.com");
        // A plain logout reports code 0, ends the server session, and clears the in-memory and
        // saved flags and the user id.
        NPSDKHelper.logout(activity);
        await(() -> game.last().startsWith("logout"));
        assertEquals("logout 0 logged out", game.last());
        assertFalse(server.isSessionLive(uid, session));
        assertFalse(IUtils.getLoginFlag());
        assertFalse(AccountUtil.getLoginFlag(activity));
        assertEquals(0, UserInfo.getUserId());

        login("eve@example.com");
        // Switching reports 90881 with the switch message instead, and also ends the session of
        // the account now logged in.
        NPSDKHelper.switchAccount(activity);
        await(() -> game.last().startsWith("logout"));
        assertEquals("logout 90881 " + BoltrendResult.SWITCH_ACCOUNT_MSG, game.last());
        assertFalse(server.isSessionLive(uid, session));
    }

    @Test
    public void realNameAntiAddictionAndRoleReachTheServer() throws Exception {
        login("fay@example.com");
        Recorder calls = new Recorder();

        NPSDKHelper.realNameRegister(activity, "Fay", "13800000000", "110101199013011234", calls);
        // Each answer adds one event, so later waits count events; last() alone would already be
        // non-null from the first answer.
        await(() -> calls.last() != null);
        // The first ID number is refused with 10001 and leaves the user unverified; the second
        // call differs only in that number.
        assertEquals("onFailure 10001", calls.last());
        assertFalse(NPSDKHelper.isRealnameVerified(activity));

        NPSDKHelper.realNameRegister(activity, "Fay", "13800000000", "110101199001011234", calls);
        await(() -> calls.events.size() == 2);
        assertEquals("onSuccess", calls.last());
        assertTrue(NPSDKHelper.isRealnameVerified(activity));

        NPSDKHelper.antiAddictionQuery(activity, calls);
        await(() -> calls.events.size() == 3);
        assertEquals("callBack 0 {\"adult\":1,\"onlineMin\":0}", calls.last());

        NPSDKHelper.submitRoleInfo(activity, new NPRoleInfo("r1", "Knight", "12", "z3", "Zone 3"), calls);
        await(() -> calls.events.size() == 4);
        assertEquals("onSuccess", calls.last());
        // The server keeps the role under the user id and role id, with the five fields in the
        // order the NPRoleInfo constructor took them.
        assertArrayEquals(new String[]{"r1", "Knight", "12", "z3", "Zone 3"}, server.role(uid, "r1"));
    }
}
