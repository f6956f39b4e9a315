/*
 * Runs nusdk against the channel named by the manifest meta-data under
 * ChannelDispatcher.CHANNEL_KEY. That is either the simulated channel in
 * com.netease.nusdk.sfonline.stub or a package that has no classes. useChannel writes the setting
 * and clears the dispatcher's static instance so the next call loads the new channel; tearDown
 * clears it again for later tests. The game's side is driven by calling SdkJniHelper's private
 * static methods through reflection, and what the game receives is read back from
 * UnityPlayer.messages.
 */
package com.netease.nusdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;

import com.netease.nusdk.a.ChannelDispatcher;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.opcd.mitrasphere.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.zalbefen.sdk.helper.SdkJniHelper;
import com.zalbefen.sdk.myapplication.ActivityCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The simulated channel, chosen by the nusdk_channel setting, under the game's own start. */
@RunWith(RobolectricTestRunner.class)
public class SimulatedChannelTest {
    /**
     * Set only by the first test; tearDown checks for null because the other tests use plain
     * activities.
     */
    private ActivityController<?> game;

    /** Points the channel setting at a package and drops the dispatcher, which loads once a process. */
    static void useChannel(String channel) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Editing the package info held by the shadow changes the meta-data that the app's later
        // package manager queries return.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(ChannelDispatcher.CHANNEL_KEY, channel);
        resetDispatcher();
    }

    /**
     * Also called from NpsdkChannelTest.start. It depends on ChannelDispatcher keeping a private
     * static field named exactly "instance"; renaming that field makes this throw
     * NoSuchFieldException.
     */
    static void resetDispatcher() throws Exception {
        Field instance = ChannelDispatcher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The game calls SdkJniHelper's private statics through JNI. */
    private static void callFromGame(String method, Object... args) throws Exception {
        // Parameter types are taken from the arguments' runtime classes, so the target method must
        // declare exactly those classes (String here). A null argument throws
        // NullPointerException, and a primitive parameter would never match.
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getClass();
        }
        Method m = SdkJniHelper.class.getDeclaredMethod(method, types);
        m.setAccessible(true);
        m.invoke(null, args);
        // Runs whatever the call posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Iterates a copy of UnityPlayer.messages, so an addition made during the loop cannot disturb
     * it. In each message, element 1 is the game method and element 2 its payload.
     */
    private static List<String> fromGame(String method) {
        List<String> found = new ArrayList<>();
        for (String[] m : new ArrayList<>(UnityPlayer.messages)) {
            if (m[1].equals(method)) {
                found.add(m[2]);
            }
        }
        return found;
    }

    @After
    public void tearDown() throws Exception {
        if (game != null) {
            // Ends the game activity so its lifecycle reaches the channel before the dispatcher is
            // dropped.
            game.pause().stop().destroy();
        }
        resetDispatcher();
    }

    @Test
    public void loginPayExitRunThroughTheSimulatedChannel() throws Exception {
        useChannel("com.netease.nusdk.sfonline.stub");
        // UnityPlayer.messages is static and keeps entries from earlier tests.
        UnityPlayer.messages.clear();
        // as SplashActivity does before it starts the game: the game's lifecycle reaches SDKCore
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityCallback());
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Activity activity = (Activity) game.get();

        callFromGame("login");
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Success"
        shadowOf(Looper.getMainLooper()).idle();
        List<String> logins = fromGame("onLoginResult");
        // Exactly one login result, carrying both the simulated user name and the channel id.
        assertEquals(1, logins.size());
        assertTrue(logins.get(0), logins.get(0).contains("demouser") && logins.get(0).contains("{4FF036A1-3254EAFE}"));

        callFromGame("login");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Fail"
        shadowOf(Looper.getMainLooper()).idle();
        // A failed simulated login sends the game nothing, so the count is still 1.
        assertEquals(1, fromGame("onLoginResult").size());

        // The toast's OrderId joins userId, orderId, productId and extension with commas, giving
        // "u1,o7,gems60,x"; price 600 is shown as the unit price and buyNum 2 as the count.
        callFromGame("pay", "{\"orderId\":\"o7\",\"userId\":\"u1\",\"productId\":\"gems60\",\"productName\":\"Gems\","
                + "\"price\":600,\"buyNum\":2,\"extension\":\"x\",\"curency\":\"USD\"}");
        assertEquals("[OrderId = u1,o7,gems60,x] [itemName =  Gems] [unitPrice = 600] [defaultCount = 2] [isCharge = false]",
                ShadowToast.getTextOfLatestToast());
        // the simulated charger only shows the order: the game hears of it, as failed, on resume
        assertTrue(fromGame("onPayResult").isEmpty());
        game.pause().resume();
        // One pause and resume produce exactly one pay result for the order.
        assertEquals(1, fromGame("onPayResult").size());

        // The simulated channel returns a fixed avatar address and reports no user centre.
        assertEquals("https://img.avatar.example/avatar/default/026/200", NEOnlineHelper.getData(activity, "userAvatar", ""));
        assertEquals("", NEOnlineHelper.getData(activity, "isUserCenterExist", ""));

        callFromGame("exitSDK");
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // Confirming the exit dialog finishes the game activity.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLoginFromALaterActivityShowsItsChoiceOnThatActivity() throws Exception {
        useChannel("com.netease.nusdk.sfonline.stub");
        // A plain activity, not the game's, so destroying it never reaches the channel as the
        // game's end.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        NEOnlineHelper.login(first.get(), null);
        shadowOf(Looper.getMainLooper()).idle();
        first.pause().stop().destroy(); // not the game's activity: its end does not reach the channel
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        NEOnlineHelper.login(second, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's context wraps the activity it was shown on. Unwrapping it shows that the
        // second login's dialog uses the second activity, not the first one, which is already
        // destroyed.
        assertSame(second, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
    }

    @Test
    public void aChannelWithoutItsClassesFailsInitAndAnswersSafely() throws Exception {
        // The dispatcher finds none of this package's classes.
        useChannel("com.netease.nusdk.nosuch.stub");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> seen = new ArrayList<>();
        // Init reports "fail" synchronously, before exit is called.
        NEOnlineHelper.onCreate(activity, new NEOnlineInitListener() {
            public void onResponse(String result, String message) {
                seen.add(result);
            }
        });
        // With no channel loaded, exit still answers, through onNoExiterProvide.
        NEOnlineHelper.exit(activity, new NEOnlineExitListener() {
            public void onSDKExit(boolean exit) {
                seen.add("exit");
            }

            public void onNoExiterProvide() {
                seen.add("no exiter");
            }
        });
        // A pay with a null listener must return without throwing and adds nothing to seen.
        NEOnlineHelper.pay(activity, 600, "Gems", "gems60", "USD", 1, "cb", "sig", null);
        assertEquals("", NEOnlineHelper.getData(activity, "userAvatar", ""));
        assertEquals("[fail, no exiter]", seen.toString());
    }
}
