/*
 * Drives the game-facing NEOnlineHelper calls through the npsdk channel end to end, against the
 * AccountServer that CoreTestSupport.reset sets up. Each test first runs start, which resets the
 * server and the channel dispatcher, creates an activity, inits through onCreate, waits for
 * npsdk's init flag and only then registers the login listener. The Events recorder turns every
 * callback into a string in seen. The tests then assert on that list, the server's sessions, the
 * pay centre's current order and the channel's log tag. The first test follows the order a game
 * uses: init, login, two pays, role data, user centre, exit, logout.
 */
package com.netease.nusdk;

import android.app.Activity;
import android.content.Intent;

import com.netease.npsdk.CoreTestSupport;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.AccountServer;

import static com.netease.npsdk.CoreTestSupport.await;
import static com.netease.npsdk.CoreTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel legs of the game's start, login, logout, pay, role data, user centre and exit: NEOnlineHelper, the dispatcher, the shipped npsdk channel, npsdk. */
@RunWith(RobolectricTestRunner.class)
public class NpsdkChannelTest {
    /**
     * One recorder per test, since JUnit builds a new test instance for each test method, so seen
     * starts empty every time.
     */
    private final Events events = new Events();
    /**
     * Set by start and passed to every NEOnlineHelper call after it.
     */
    private Activity activity;

    /**
     * A single object serves as the init, login, exit and pay listener. Each callback appends
     * "kind value", so the order of callbacks can be asserted as a whole list or through last.
     */
    static class Events implements NEOnlineInitListener, NEOnlineLoginListener, NEOnlineExitListener, NEOnlinePayResultListener {
        final List<String> seen = new ArrayList<>();
        NEOnlineUser user;

        /**
         * Returns null rather than throwing when no callback has arrived yet.
         */
        String last() {
            return seen.isEmpty() ? null : seen.get(seen.size() - 1);
        }

        public void onResponse(String result, String message) { seen.add("init " + result); }
        /**
         * The user is stored before the string is added; the login test waits on user becoming
         * non-null.
         */
        public void onLoginSuccess(NEOnlineUser u, Object o) { user = u; seen.add("login " + o); }
        public void onLoginFailed(String reason, Object o) { seen.add("loginFailed " + reason); }
        public void onLogout(Object o) { seen.add("logout " + o); }
        public void onSDKExit(boolean exit) { seen.add("exit " + exit); }
        public void onNoExiterProvide() { seen.add("no exiter"); }
        public void onSuccess(String r) { seen.add("paid " + r); }
        public void onFailed(String r) { seen.add("payFailed " + r); }
        public void onOderNo(String r) { seen.add("orderNo " + r); }
    }

    /** The game's start: the channel inits npsdk, which fetches its config from the server. */
    private AccountServer start(AccountServer.Config config) throws Exception {
        // Clearing the dispatcher makes it load the channel named in the manifest again, rather
        // than keeping one that another test in this process chose.
        AccountServer server = CoreTestSupport.reset(config);
        SimulatedChannelTest.resetDispatcher();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NEOnlineHelper.onCreate(activity, events);
        // Init fetches its config asynchronously, so the login listener is registered only once
        // the init flag reads true.
        await(() -> NPConst.INIT_SUCCESS);
        NEOnlineHelper.setLoginListener(activity, events);
        return server;
    }

    /**
     * With a price of 600 and a count of 2, the resulting order is expected to carry money 1200.
     * before is the pay centre's previous NPPayInfo, compared by identity.
     */
    private NPPayInfo payAndAwaitOrder(NPPayInfo before) {
        NEOnlineHelper.pay(activity, 600, "Gems", "gems60", "USD", 2, "u1,o1,gems60,x", "sig", events);
        // The pay fragment may still be open from an earlier pay, so only a new NPPayInfo object
        // in the pay centre shows that this call produced its own order.
        await(() -> NPPayCenter.instance().getPayInfo() != before
                && activity.getFragmentManager().findFragmentByTag("NePayFragment") != null);
        return NPPayCenter.instance().getPayInfo();
    }

    @Test
    public void initLoginPayRoleUserCenterExitLogout() throws Exception {
        AccountServer server = start(CoreTestSupport.noGate());
        // The account is added after start and logged in below with the same address and password.
        long id = server.addAccount("ann@example.com", "pw-ann");
        // Only the init callback has fired at this point, with result "success".
        assertEquals("[init success]", events.seen.toString());

        NEOnlineHelper.login(activity, "Login");
        // Lets the login screen come up before the test makes the call that screen would make.
        idle();
        BoltrendLoginUtils.getInstance().onLogin(activity, "ann@example.com", "pw-ann", 3); // the login screen's call
        await(() -> events.user != null);
        NEOnlineUser user = events.user;
        // The user carries the channel id and product code in braces; Utils returns the same ids
        // with braces and dashes removed.
        assertEquals("{4FF036A1-3254EAFE}", user.getChannelId());
        assertEquals("{5C1E2A7B-40D3-8F61}", user.getProductCode());
        // The channel user id is the server's numeric account id, written as a decimal string.
        assertEquals(String.valueOf(id), user.getChannelUserId());
        assertEquals("ann@example.com", user.getUserName());
        // The token is checked again after logout, where it must no longer be live.
        assertTrue(server.isSessionLive(id, user.getToken()));

        NPPayInfo order = payAndAwaitOrder(NPPayCenter.instance().getPayInfo());
        assertEquals(1200, order.getMoney());
        assertEquals("gems60", order.getProductId());
        assertEquals("Gems", order.getProductName());
        assertEquals("USD", order.getCurrentcyType());
        // Throws NumberFormatException, and so fails the test, unless the order id is a decimal
        // long.
        Long.parseLong(order.getOrderId());
        assertNotEquals("each order gets its own id", order.getOrderId(), payAndAwaitOrder(order).getOrderId());

        // Role data produces no callback, so it is checked through the exact message the channel
        // logs under its tag.
        NEOnlineHelper.setRoleData(activity, "r1", "Hero", "12", "3", "Zone 3");
        assertTrue(ShadowLog.getLogsForTag("NUSDK_npsdk_abroad").stream().anyMatch(l -> l.msg.equals(
                "setRoleData: roleId = r1 roleName = Hero roleLevel = 12 zoneId = 3 zoneName = Zone 3")));

        // The npsdk channel answers "YES" here; the simulated channel answers "" for the same key.
        assertEquals("YES", NEOnlineHelper.getData(activity, "isUserCenterExist", ""));
        NEOnlineHelper.setData(activity, "userCenter", "");
        idle();
        List<String> started = new ArrayList<>();
        // Drains every activity start, in case the user centre starts more than one; the collected
        // list becomes the failure message.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getShortClassName());
        }
        assertTrue(started.toString(), started.contains("com.netease.npsdk.sh.profile.NeProfilePortActivity"));

        NEOnlineHelper.exit(activity, events);
        // npsdk provides no exit dialog, so the listener hears onNoExiterProvide, and it does so
        // before exit returns.
        assertEquals("no exiter", events.last());

        NEOnlineHelper.logout(activity, "LoginOut");
        // the open pay screen's late replies may follow the logout
        await(() -> events.seen.contains("logout switch_account"));
        // Logout ends the server session, so the token captured at login is dead.
        assertFalse(server.isSessionLive(id, user.getToken()));
    }

    @Test
    public void aPayNpsdkCannotTakeIsReportedFailedAndANullListenerIsSafe() throws Exception {
        AccountServer.Config config = CoreTestSupport.noGate();
        // With no pay types configured, npsdk has no way to take the payment.
        config.payTypes.clear();
        start(config);

        // A null listener must not throw; the second call with a listener shows what the failure
        // reports.
        NEOnlineHelper.pay(activity, 600, "Gems", "gems60", "USD", 1, "cb", "sig", null);
        NEOnlineHelper.pay(activity, 600, "Gems", "gems60", "USD", 1, "cb", "sig", events);
        assertEquals("payFailed pay failed. errorcode = 3. error message = pay failed", events.last());
        // The npsdk channel returns an empty avatar.
        assertEquals("", NEOnlineHelper.getData(activity, "userAvatar", ""));
    }
}
