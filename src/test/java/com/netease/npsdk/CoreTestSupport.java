/*
 * Puts npsdk back into the state of a newly started process and supplies the helpers its tests
 * share: a listener that records each call as a string, a config with no post-login screens, an
 * initialised activity with a login begun, and waiting that runs the main looper. Tests call
 * reset() first, since it clears the singletons and flags that init sets.
 */
package com.netease.npsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.helper.NPSdkImpl;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPRealNameRegListener;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.AccountServer;
import standin.Device;

/** npsdk as a fresh process sees it, against the stand-in server. */
public final class CoreTestSupport {

    private CoreTestSupport() {
    }

    /** Every listener call, as text. */
    public static class Recorder implements NPLoginListener, NPRealNameRegListener, NPSubmitRoleListener, NPInfoListener {
        /**
         * Entries in the order the calls arrived, for example "loginFail init_fail".
         */
        public final List<String> events = new ArrayList<>();

        public String last() {
            // null while nothing has been recorded, which await() conditions use as no answer yet.
            return events.isEmpty() ? null : events.get(events.size() - 1);
        }

        public void loginSuccess(NPUserInfo u) { events.add("loginSuccess " + u.user_id + " " + u.user_name); }
        public void loginFail(String msg) { events.add("loginFail " + msg); }
        public void loginUiClose() { events.add("loginUiClose"); }
        public void logoutSuccess(int code, String msg) { events.add("logout " + code + " " + msg); }
        /**
         * onSuccess records no message, and onFailure records only its code.
         */
        public void onSuccess(String msg) { events.add("onSuccess"); }
        public void onFailure(int code, String msg) { events.add("onFailure " + code); }
        public void onCallBack(int code, String msg) { events.add("callBack " + code + " " + msg); }
    }

    /** The shared server with a fresh config; npsdk's singletons and flags as after a start. */
    public static AccountServer reset(AccountServer.Config config) throws Exception {
        // Both singletons keep their object in a static field named instance; clearing it by
        // reflection keeps an earlier test's object from being reused through it.
        for (Class<?> c : new Class<?>[]{NPUserCenter.class, NPSdkImpl.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        NPConst.INIT_SUCCESS = false;
        NPSDKHelper.loginListener = null;
        IUtils.setInitFlag(false);
        IUtils.setLoginFlag(false);
        UserInfo.clear();
        // The server is started once and shared by all tests; only its config changes here.
        AccountServer server = Device.server();
        server.setConfig(config);
        // Each reset binds a freshly set up FloatViewService for the current application.
        Device.floatService();
        return server;
    }

    /** No agreement, privacy or notice screen after a login. */
    public static AccountServer.Config noGate() {
        AccountServer.Config c = new AccountServer.Config();
        c.agreementVersion = -1;
        c.privacyVersion = -1;
        c.noticeVersion = -1;
        c.noticeType = 0;
        return c;
    }

    /** An activity with npsdk initialised (config fetched) and NPSDKHelper.login called. */
    public static Activity startAndLogin(NPLoginListener listener) {
        // A plain Activity is enough as host; init is awaited so login never meets an
        // uninitialised SDK.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        NPSDKHelper.init(a);
        await(() -> NPConst.INIT_SUCCESS);
        NPSDKHelper.login(a, listener);
        // One looper run lets the work login posts happen before the caller checks anything.
        idle();
        return a;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds (network replies arrive on it). */
    public static void await(BooleanSupplier cond) {
        for (int i = 0; i < 1000; i++) {
            // The looper runs before each check, so a condition met by queued work returns without
            // sleeping; after 1000 tries of about 10 ms the test fails.
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
