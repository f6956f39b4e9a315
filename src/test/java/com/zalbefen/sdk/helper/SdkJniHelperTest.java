/*
 * Launches the game the way a device does, SplashActivity first and then UnityPlayerActivity from
 * the intent the splash started. It then drives SdkJniHelper as the game calls it and reads
 * replies from UnityPlayer.messages, npsdk's screens, log tags, toasts, and the server and billing
 * objects from Device. startGame resets npsdk through CoreTestSupport and clears boltrendSdk's
 * static instance, so every test registers its plug-ins afresh. endGame destroys the activity so
 * billing is unbound before the next start. Several tests inspect or swap what ComponentFactory
 * holds and count bound service connections by their owning class.
 */
package com.zalbefen.sdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import com.boltrend.mitratc.R;
import com.netease.npsdk.CoreTestSupport;
import com.netease.npsdk.sh.login.NeLoginPromptFragment;
import com.netease.npsdk.sh.login.NeThridLoginFragment;
import com.netease.npsdk.sh.pay.NePayFragment;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.opcd.mitrasphere.UnityPlayerActivity;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.unity3d.player.UnityPlayer;
import com.zalbefen.sdk.boltrendNmd.boltrendPay;
import com.zalbefen.sdk.boltrendNmd.boltrendSdk;
import com.zalbefen.sdk.boltrendNmd.boltrendUser;
import com.zalbefen.sdk.core.ComponentFactory;
import com.zalbefen.sdk.core.LoginResult;
import com.zalbefen.sdk.core.PayResult;
import com.zalbefen.sdk.core.RoleParams;
import com.zalbefen.sdk.core.SDKCore;
import com.zalbefen.sdk.core.UserBaseEx4;
import com.zalbefen.sdk.myapplication.SplashActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.Device;

import static com.netease.npsdk.CoreTestSupport.await;
import static com.netease.npsdk.sh.login.LoginUi.click;
import static com.netease.npsdk.sh.login.LoginUi.clickLabel;
import static com.netease.npsdk.sh.login.LoginUi.screen;
import static com.netease.npsdk.sh.login.LoginUi.shown;

/** The game's calls into SdkJniHelper, from a started game activity. */
@RunWith(RobolectricTestRunner.class)
public class SdkJniHelperTest {
    /**
     * The channel id as the game receives it, with braces.
     */
    private static final String CHANNEL = "{4FF036A1-3254EAFE}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken from Device for each test; skuPricesReachTheGame adds products to it.
     */
    private BillingStandIn billing;
    private ActivityController<UnityPlayerActivity> game;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a game-facing method as the game does through JNI. */
    private static Object call(String name, String... args) throws Exception {
        // Every parameter is typed String, so this reaches only methods that take Strings; with no
        // arguments it finds the no-argument method.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method method = SdkJniHelper.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        // The cast passes the strings as the method's separate arguments. The returned value is
        // what getters such as getLoginState and getFilesDir give back.
        Object result = method.invoke(null, (Object[]) args);
        idle();
        return result;
    }

    /** The connections among these that belong to the owner class. */
    private static int connections(List<ServiceConnection> connections, Class<?> owner) {
        // Matching by class-name prefix also counts inner and anonymous classes of owner, whose
        // names begin with owner's name followed by "$".
        int n = 0;
        for (ServiceConnection c : connections)
            if (c.getClass().getName().startsWith(owner.getName()))
                n++;
        return n;
    }

    private static String[] lastMessage() {
        // Throws IndexOutOfBoundsException if the game has received no message yet.
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    /** A fresh process: the plug-in's singleton too; then the launch chain. */
    @Before
    public void startGame() throws Exception {
        CoreTestSupport.reset(CoreTestSupport.noGate());
        // boltrendSdk keeps a static instance across tests in one process; clearing it lets this
        // start create and bind it again.
        Field sdk = boltrendSdk.class.getDeclaredField("instance");
        sdk.setAccessible(true);
        sdk.set(null, null);
        billing = Device.billing();
        launch();
    }

    /** The launch chain from the permission splash: it registers the lifecycle forwarding, then starts the game. */
    private void launch() throws Exception {
        // Granted up front so the splash has no permission to request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper's clock by 3000 ms so the splash's timed work runs and starts
        // the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The game activity is built from the intent the splash started, so it receives whatever
        // that intent carries.
        game = Robolectric.buildActivity(UnityPlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // npsdk's init config comes from the server on a worker thread; with it npsdk binds its float service
        for (int i = 0; i < 500 && connections(shadowOf(app).getBoundServiceConnections(), NPUserCenter.class) == 0; i++) {
            // At most 500 tries of 10 ms, about 5 s. After that the launch goes on even if the
            // service never bound, and the test that counts bindings then fails.
            Thread.sleep(10);
            idle();
        }
    }

    /** The game ends with each test, releasing billing for the next start. */
    @After
    public void endGame() {
        // game is null when launch threw before building it.
        if (game != null)
            game.pause().stop().destroy();
        idle();
    }

    @Test
    public void startRegistersThePluginsReadsTheConfigAndBindsBilling() {
        // After start, ComponentFactory holds boltrendUser for login and boltrendPay for pay.
        assertTrue(ComponentFactory.getInstance().getComponent(SDKCore.TYPE_LOGIN) instanceof boltrendUser);
        assertTrue(ComponentFactory.getInstance().getComponent(SDKCore.TYPE_PAY) instanceof boltrendPay);
        assertEquals(CHANNEL, SDKCore.getInstance().getSDKParams().getChannelId());
        // One billing connection from boltrendSdk and one from npsdk's user centre: a duplicate
        // binding would count 2.
        assertEquals(1, connections(shadowOf(app).getBoundServiceConnections(), boltrendSdk.class));
        assertEquals(1, connections(shadowOf(app).getBoundServiceConnections(), NPUserCenter.class));
    }

    /** From the game: guest login, the game server's check, role data, the pay screen's price, user centre, logout. */
    @Test
    public void loginRoleDataPayUserCentreAndLogoutRunFromTheGame() throws Exception {
        call("login");
        clickLabel(shown(game.get(), NeThridLoginFragment.class), "Guest");
        await(() -> screen(game.get(), NeLoginPromptFragment.class) != null);
        click(shown(game.get(), NeLoginPromptFragment.class), "bt_ok");
        await(() -> "onLoginResult".equals(lastMessage()[1]));
        JSONObject login = new JSONObject(lastMessage()[2]);
        // The game's accessId is npsdk's numeric user id written as a string.
        long uid = UserInfo.getUserId();
        assertEquals(CHANNEL, login.getString("channelId"));
        assertEquals(String.valueOf(uid), login.getString("accessId"));
        assertTrue(Device.server().isSessionLive(uid, login.getString("token")));
        // The game server's check of the login arrives later and is logged under LoginCheck.
        await(() -> ShadowLog.getLogsForTag("LoginCheck").toString().contains("result:0"));

        // serverId and serverName from the game's JSON appear as zoneId and zoneName in the
        // channel log, and the numeric roleLevel 12 is logged as "12".
        call("submitRoleData", "{\"roleId\":\"7001\",\"roleName\":\"Mira\",\"roleLevel\":12,\"serverId\":3,\"serverName\":\"Zone 3\",\"submitState\":2}");
        assertTrue(ShadowLog.getLogsForTag("NUSDK_npsdk_abroad").toString()
                .contains("setRoleData: roleId = 7001 roleName = Mira roleLevel = 12 zoneId = 3 zoneName = Zone 3"));

        call("pay", "{\"orderId\":\"o9\",\"userId\":\"" + uid + "\",\"productId\":\"gem60\",\"productName\":\"60 gems\",\"price\":99,\"coinNum\":60,\"buyNum\":1}");
        await(() -> screen(game.get(), NePayFragment.class) != null);
        // price 99 is shown on the pay screen as "0.99", as hundredths.
        assertEquals("0.99", ((TextView) shown(game.get(), NePayFragment.class).getView().findViewById(R.id.pay_amount)).getText().toString());

        SdkJniHelper.openUserCenter();
        idle();
        // Any started activity whose class name begins with npsdk's NeProfile prefix is accepted.
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().startsWith("com.netease.npsdk.sh.profile.NeProfile"));

        SdkJniHelper.logout();
        // Logout tells the game to return to its title screen and ends the server session.
        await(() -> "gameGoToTitleCb".equals(lastMessage()[1]));
        assertFalse(Device.server().isSessionLive(uid, login.getString("token")));
    }

    @Test
    public void skuPricesReachTheGame() throws Exception {
        billing.addProduct("gem60", "60 gems", "$0.99", 990000, "USD");
        billing.addProduct("gem300", "300 gems", "$4.99", 4990000, "USD");
        // The list has a space after a comma and an unknown id. The reply has two entries, keyed
        // "0" and "1" in list order; " gem300" still resolves and "unknown" is left out.
        SdkJniHelper.onQuerySkuCurrency("gem60, gem300,unknown");
        idle();
        assertEquals(UnityPlayerActivity.GAME_OBJECT, lastMessage()[0]);
        assertEquals("onQuerySkuCurrencyResult", lastMessage()[1]);
        JSONObject prices = new JSONObject(lastMessage()[2]);
        assertEquals(2, prices.length());
        assertEquals("$0.99", prices.getJSONObject("0").getString("price"));
        assertEquals("gem300", prices.getJSONObject("1").getString("productId"));
    }

    @Test
    public void aSecondPayWhileOneIsPendingIsDroppedUntilResumeAndBadJsonFails() throws Exception {
        // This pay stays pending because nothing completes it.
        call("pay", "{\"orderId\":\"o1\",\"userId\":\"u1\",\"productId\":\"gem60\",\"productName\":\"60 gems\",\"price\":99,\"coinNum\":60}");
        int sent = UnityPlayer.messages.size();
        call("pay", "{\"price\":");
        // While a pay is pending, even malformed JSON is dropped without any message to the game.
        assertEquals(sent, UnityPlayer.messages.size());

        // The resume reports the pending pay as failed and clears it.
        game.pause().resume();
        idle();
        assertEquals("onPayResult", lastMessage()[1]);
        assertEquals("false", new JSONObject(lastMessage()[2]).getString("isSuccessful"));
        sent = UnityPlayer.messages.size();
        // With no pay pending, the malformed JSON now fails at once with exactly one result, which
        // carries the channel id.
        call("pay", "{\"price\":");
        assertEquals(sent + 1, UnityPlayer.messages.size());
        assertEquals("onPayResult", lastMessage()[1]);
        JSONObject result = new JSONObject(lastMessage()[2]);
        assertEquals("false", result.getString("isSuccessful"));
        assertEquals(CHANNEL, result.getString("channelId"));
    }

    @Test
    public void exitWithoutAnExiterAsksAndConfirmingFinishes() throws Exception {
        // With no channel exiter, a confirm dialog is shown and the game keeps running until the
        // positive button is pressed.
        call("exitSDK");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(game.get().isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.get().isFinishing());
    }

    /**
     * Counts exact log messages under the channel's tag, so a message that only contains the event
     * is not counted.
     */
    private static long channelLogs(String event) {
        return ShadowLog.getLogsForTag("NUSDK_npsdk_abroad").stream().filter(l -> l.msg.equals(event)).count();
    }

    /** The first real restart reaches the channel; the game opened again in the same process forwards each resume once. */
    @Test
    public void lifecycleReachesThePlugins() throws Exception {
        // The back press reaches a plug-in, which shows the "onBackPressed" toast.
        game.get().onBackPressed();
        assertEquals("onBackPressed", ShadowToast.getTextOfLatestToast());

        // One real restart is logged once by the channel.
        game.pause().stop().restart().resume();
        assertEquals(1, channelLogs("onRestart"));
        game.pause().stop().destroy();
        idle();
        // Destroying the game releases boltrendSdk's billing binding exactly once.
        assertEquals(1, connections(shadowOf(app).getUnboundServiceConnections(), boltrendSdk.class));

        launch();
        // The second launch runs the splash again in the same process. Counting before the pause
        // and resume isolates that one resume, which must be logged exactly once.
        long resumes = channelLogs("onResume");
        game.pause().resume();
        assertEquals(resumes + 1, channelLogs("onResume"));
    }

    @Test
    public void gameQueriesReachOnlyAPluginWithTheCapability() throws Exception {
        // The shipped login plug-in has none of these capabilities: getLoginState returns 0, the
        // other calls reach nothing, no message goes to the game and no toast appears.
        int sent = UnityPlayer.messages.size();
        assertEquals(0, call("getLoginState"));
        call("androidBackPressed");
        call("gamePause");
        call("antiAddictionQuery");
        call("antiAddictionRegister");
        assertEquals(game.get().getFilesDir().toString(), call("getFilesDir"));
        assertEquals(sent, UnityPlayer.messages.size());
        assertEquals(null, ShadowToast.getLatestToast());
    }

    /** A login plug-in on the newest base, which has every capability of the older ones. */
    public static class UserEx4 extends UserBaseEx4 {
        /**
         * Records each forwarded call in arrival order; login, logout, exit and submitRoleData are
         * not recorded.
         */
        final List<String> calls = new ArrayList<String>();
        public void login() {}
        public void logout() {}
        public void exit() {}
        public void submitRoleData(RoleParams roleData) {}
        public void pause() { calls.add("pause"); }
        /**
         * 2, not the shipped 0, shows that the query reached this plug-in.
         */
        public int getLoginState() { return 2; }
        public void androidBackPressed() { calls.add("back"); }
        public void openUserCenter() { calls.add("userCenter"); }
        public void querySkuCurrency(String skuList) { calls.add("sku " + skuList); }
    }

    @Test
    public void aPluginOnTheNewestBaseGetsEveryCallOfItsCapabilities() throws Exception {
        // Reaches ComponentFactory's private map, which is keyed by SDKCore's type constants. put
        // returns the shipped plug-in, and the finally block puts it back so later tests in this
        // process find it.
        Field field = ComponentFactory.class.getDeclaredField("components");
        field.setAccessible(true);
        Map<Integer, Object> components = (Map<Integer, Object>) field.get(ComponentFactory.getInstance());
        UserEx4 user = new UserEx4();
        Object shipped = components.put(SDKCore.TYPE_LOGIN, user);
        try {
            SdkJniHelper.openUserCenter();
            SdkJniHelper.onQuerySkuCurrency("gem60");
            call("androidBackPressed");
            call("gamePause");
            // The recorded order matches the call order, and the SKU list arrives exactly as the
            // game passed it.
            assertEquals(List.of("userCenter", "sku gem60", "back", "pause"), user.calls);
            assertEquals(2, call("getLoginState"));
        } finally {
            components.put(SDKCore.TYPE_LOGIN, shipped);
        }
    }

    @Test
    public void cocosResultsReachTheNativeGame() throws Exception {
        // Loads the cocosgame native library that the results are delivered to.
        System.loadLibrary("cocosgame");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // System.out is swapped for a UTF-8 buffer so the printed lines can be read; the finally
        // block restores it even when an assert fails.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            // A non-ASCII user name checks that the name survives the trip to the printed line.
            LoginResult login = new LoginResult(CHANNEL, "u42", "玩家", "tok-1");
            call("login");
            // The first delivery of a login returns true; delivering the same login again returns
            // false.
            assertTrue(SdkJniHelper.onLoginToCocos(login));
            assertFalse(SdkJniHelper.onLoginToCocos(login));
            SdkJniHelper.onPayToCocos(new PayResult(true, CHANNEL, "u42", "o7"));
        } finally {
            System.setOut(console);
        }
        String printed = out.toString("UTF-8");
        assertTrue(printed, printed.contains("cocos loginResult channelId=" + CHANNEL + " accessId=u42 userName=玩家 token=tok-1\n"));
        // The pay result is printed as JSON with tradeId empty, since this PayResult is built
        // without one.
        assertTrue(printed, printed.contains("cocos payResult {\"isSuccessful\":\"true\",\"channelId\":\"" + CHANNEL
                + "\",\"userId\":\"u42\",\"orderId\":\"o7\",\"tradeId\":\"\"}\n"));
    }
}
