/*
 * Drives the SDK's user centre in Robolectric: a float button laid over the game window, the
 * profile pages that the button and showUserCenter open, and the bind-account web page. Each test
 * first logs in, either by e-mail through loginByMail or as a guest through the login screens. It
 * then acts through NPSDKHelper and reads the result from the started intents, the built
 * activities, the Recorder of game callbacks and the bind listener's list. Pages do not launch by
 * themselves: a test takes the intent the SDK queued and builds the activity from it with
 * Robolectric, so its views exist.
 */
package com.netease.npsdk.sh.profile;

import static com.netease.npsdk.CoreTestSupport.await;
import static com.netease.npsdk.CoreTestSupport.idle;
import static com.netease.npsdk.CoreTestSupport.noGate;
import static com.netease.npsdk.sh.login.LoginUi.click;
import static com.netease.npsdk.sh.login.LoginUi.clickLabel;
import static com.netease.npsdk.sh.login.LoginUi.screen;
import static com.netease.npsdk.sh.login.LoginUi.shown;
import static com.netease.npsdk.sh.login.LoginUi.start;
import static com.netease.npsdk.sh.login.LoginUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.npsdk.CoreTestSupport.Recorder;
import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.login.BoltrendJSAPI;
import com.netease.npsdk.sh.login.NeLoginPromptFragment;
import com.netease.npsdk.sh.login.NeThridLoginFragment;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.NPBindAccountListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.bean.BoltrendResult;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.Device;

/** The user centre and float button; the bind account page. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * Receives the game-side callbacks; tests read its last event, such as the logout line that a
     * switch produces.
     */
    private final Recorder game = new Recorder();
    /**
     * Holds each bind outcome in arrival order, prefixed onSuccess or onFailure, so a test can
     * check both which callback ran and how many ran.
     */
    private final List<String> binds = new ArrayList<>();
    private final NPBindAccountListener bindListener = new NPBindAccountListener() {
        public void onSuccess(String msg) { binds.add("onSuccess " + msg); }
        public void onFailure(String msg) { binds.add("onFailure " + msg); }
    };
    private Activity activity;

    /**
     * Starts the SDK without gate, registers the address with password "pw" on the server, logs in
     * by e-mail and password, and blocks until the in-memory login flag is set; the started
     * activity is kept in the field for later calls.
     */
    private void loginByMail(String email) throws Exception {
        activity = start(noGate(), game);
        Device.server().addAccount(email, "pw");
        BoltrendLoginUtils.getInstance().onLogin(activity, email, "pw", LoginConst.LOGIN_TYPE_EMAIL_PSWD);
        await(IUtils::getLoginFlag);
    }

    /**
     * Looks a view up by its resource name, resolving the id at run time through ResourceUtils.
     */
    private static View find(Activity a, String id) {
        return a.findViewById(ResourceUtils.getResourceId(a, id));
    }

    /**
     * Pops the next intent started from the application context; each call consumes one, so a
     * second call returns the following start or null.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The float button is added straight to the WindowManager rather than to an activity, so it is
     * found by scanning the views the shadow window manager holds for a TextView whose text equals
     * the ne_sh_float_user string; null means no such view is attached.
     */
    private static View floatButton() {
        Context app = RuntimeEnvironment.getApplication();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof TextView && ResourceUtils.getString(app, "ne_sh_float_user").contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void floatButtonShowsOnResumeHidesOnPauseAndOpensTheUserCentre() throws Exception {
        loginByMail("ida@example.com");
        // Overlay drawing is allowed before any float button check below.
        ShadowSettings.setCanDrawOverlays(true);
        NPSDKHelper.onResume(activity);
        View button = floatButton();
        assertNotNull(button);
        // A second resume must leave the same button view in place.
        NPSDKHelper.onResume(activity);
        assertEquals(button, floatButton());
        NPSDKHelper.hideFloatView(activity);
        assertNull(floatButton());
        NPSDKHelper.showFloatView(activity);
        button = floatButton();

        // Portrait is the default configuration here, so the click opens the portrait profile
        // page, carrying the logged-in address as user_name.
        button.performClick();
        Intent profile = started();
        assertEquals(NeProfilePortActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("ida@example.com", profile.getStringExtra("user_name"));

        NPSDKHelper.onPause(activity);
        assertNull(floatButton());

        // the game ends from another activity than the one that started npsdk and bound the float service
        NPSDKHelper.onDestroy(Robolectric.buildActivity(OtherActivity.class).setup().get());
        // Passing needs onDestroy to complete when called from OtherActivity, whose unbindService
        // throws, and still end the login.
        assertFalse(IUtils.getLoginFlag());
    }

    /** As on a device: an activity cannot unbind a service connection that another context bound. */
    public static class OtherActivity extends Activity {
        /**
         * Throws for every connection, so any unbind attempted through this activity fails.
         */
        @Override
        public void unbindService(ServiceConnection connection) {
            throw new IllegalArgumentException("Service not registered: " + connection);
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeUserCentreOpensAccountPagesAndSwitchesAccount() throws Exception {
        loginByMail("jon@example.com");
        // The land qualifier makes showUserCenter open the landscape NeProfileActivity instead of
        // the portrait page the other tests get.
        NPSDKHelper.showUserCenter(activity);
        Intent intent = started();
        assertEquals(NeProfileActivity.class.getName(), intent.getComponent().getClassName());
        NeProfileActivity profile = Robolectric.buildActivity(NeProfileActivity.class, intent).setup().get();
        assertEquals("jon@example.com", ((TextView) find(profile, "tv_user_name")).getText().toString());
        // An e-mail account gets no bind button; the guest in bindPageReportsABindOrItsAbandonment
        // does.
        assertEquals(View.GONE, find(profile, "bt_bind").getVisibility());

        // Cleared first, so the assert below proves that the real-name tap is what sets it.
        NPConst.IS_USER_CENTER = false;
        tap(find(profile, "bt_realname"));
        Intent page = shadowOf(profile).getNextStartedActivity();
        assertEquals(NPConst.REAL_NAME_URL, page.getStringExtra("url"));
        assertTrue(NPConst.IS_USER_CENTER);

        // Switching finishes the profile page and reports the switch to the game as a logout with
        // code 90881, clearing both the in-memory flag and the flag AccountUtil saves.
        tap(find(profile, "bt_switch"));
        assertTrue(profile.isFinishing());
        await(() -> game.last().startsWith("logout"));
        assertEquals("logout 90881 " + BoltrendResult.SWITCH_ACCOUNT_MSG, game.last());
        assertFalse(IUtils.getLoginFlag());
        assertFalse(AccountUtil.getLoginFlag(activity));
    }

    /** The bind page NPUserCenter opened, as the device shows it. */
    private NeWebViewActivity bindPage(Activity from) {
        // Takes the next start queued by the given activity, so it must be called once per bind
        // request, after the SDK has queued it; building through setup creates the WebView the
        // JavaScript interface lives on.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(NPConst.CP_BIND_URL, intent.getStringExtra("url"));
        return Robolectric.buildActivity(NeWebViewActivity.class, intent).setup().get();
    }

    /**
     * Returns the object the page registered with its WebView under the name btjsapi, which tests
     * call as the page script would.
     */
    private static BoltrendJSAPI btjsapi(NeWebViewActivity page) {
        return (BoltrendJSAPI) shadowOf((WebView) find(page, "ne_sh_webview")).getJavascriptInterface("btjsapi");
    }

    @Test
    public void bindPageReportsABindOrItsAbandonment() throws Exception {
        activity = start(noGate(), game);
        // Guest login: the Guest label, then OK on the prompt that follows.
        clickLabel(shown(activity, NeThridLoginFragment.class), "Guest");
        await(() -> screen(activity, NeLoginPromptFragment.class) != null);
        click(shown(activity, NeLoginPromptFragment.class), "bt_ok");
        assertTrue(IUtils.getLoginFlag());

        NPSDKHelper.bindAccount(activity, bindListener);
        NeWebViewActivity page = bindPage(activity);
        // The loaded URL carries the query the SDK appends for this guest, and the test pins it in
        // full.
        assertEquals(NPConst.CP_BIND_URL + "?appid=1001&template=2&bind=1&isChangeBind=0&realname=0",
                shadowOf((WebView) find(page, "ne_sh_webview")).getLastLoadedUrl());
        // Closing before any completion counts as abandonment and reports bind_failure.
        tap(find(page, "bt_close"));
        assertEquals("onFailure bind_failure", binds.get(0));

        NPSDKHelper.bindAccount(activity, bindListener);
        page = bindPage(activity);
        // A completed third-party bind followed by close reports success; the size check below
        // shows that the close did not add a failure as well.
        btjsapi(page).thirdBindComplete("{}");
        tap(find(page, "bt_close"));
        assertEquals("onSuccess third_bind_success", binds.get(1));
        assertEquals(2, binds.size());

        // from the user centre: the bound account replaces the guest, and the game logs in again
        NPSDKHelper.showUserCenter(activity);
        NeProfilePortActivity profile = Robolectric.buildActivity(NeProfilePortActivity.class, started()).setup().get();
        // For the guest the bind button is visible, and binding from here completes through a
        // different interface call.
        tap(find(profile, "bt_bind"));
        btjsapi(bindPage(profile)).bindAccountComplete("{\"userId\":4242,\"sessionId\":\"s-kim\",\"account\":\"kim@example.com\","
                + "\"nickName\":\"Kim\",\"loginType\":\"email\",\"hasPswd\":1}");
        // Runs queued main-thread work, so the account switch the bind triggers has finished
        // before the checks.
        idle();
        assertEquals("logout 90881 " + BoltrendResult.SWITCH_ACCOUNT_MSG, game.last());
        assertTrue(profile.isFinishing());
        assertEquals(4242, UserInfo.getUserId());
        // The JSON's loginType "email" ends up stored as 3; the guest account and the saved login
        // flag are cleared, and the bound account heads the account list.
        assertEquals(3, UserInfo.getLoginType());
        assertEquals("", AccountUtil.getGuestAccount(activity));
        assertFalse(AccountUtil.getLoginFlag(activity));
        assertEquals("kim@example.com", NPUserCenter.instance().accountList.getFirst().getAccount());
    }
}
