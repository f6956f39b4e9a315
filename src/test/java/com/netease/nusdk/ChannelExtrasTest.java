/*
 * Checks Extend.callCommonApi and NEOnlineHelper.getData for the channel. Each callCommonApi call
 * gets its own Responses that records every code and tag reported, so an assert compares the whole
 * sequence. The bind test logs in through a Facebook token, opens the bind page and completes it
 * through the page's JavaScript interface. It then reads the stored values through getData. The
 * share test runs once without and once with the Facebook app installed.
 */
package com.netease.nusdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.netease.npsdk.CoreTestSupport;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.login.BoltrendJSAPI;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.nusdk.helper.NECommonApiListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.npsdk.stub.Extend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.netease.npsdk.CoreTestSupport.await;
import static com.netease.npsdk.CoreTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The shipped channel's extras, Extend.callCommonApi and its getData keys. */
@RunWith(RobolectricTestRunner.class)
public class ChannelExtrasTest {

    /**
     * Keeps code and tag only, as "code tag", in call order; the data argument is ignored.
     */
    static class Responses implements NECommonApiListener {
        final List<String> seen = new ArrayList<>();

        public void onResponse(int code, String tag, String data) {
            seen.add(code + " " + tag);
        }
    }

    /**
     * Depth-first search of the view tree that returns the first WebView; a view that is not a
     * ViewGroup ends the loop at once, so leaves return null.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = findWebView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void bindReportsFromTheBindPageAndKeysAnswerAsWritten() throws Exception {
        // Resets both the SDK and the channel dispatcher, so state from other tests does not carry
        // over.
        CoreTestSupport.reset(CoreTestSupport.noGate());
        SimulatedChannelTest.resetDispatcher();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NEOnlineHelper.onCreate(activity, (result, message) -> { });
        // login is called only once init has succeeded.
        await(() -> NPConst.INIT_SUCCESS);
        NEOnlineHelper.login(activity, "Login");
        idle();
        // as the Facebook sign-in hands its token on; nothing was bound to this account yet
        BoltrendLoginUtils.getInstance().onLogin(activity, "", "{\"appId\":\"standin-facebook-app\",\"code\":\"fb-ann\"}", 8);
        await(() -> IUtils.getLoginFlag());

        Responses bind = new Responses();
        new Extend().callCommonApi(activity, "BindAccount", "", bind);
        // The page starts asynchronously, so the wait polls for it; a one-element array holds the
        // intent because the lambda can only capture effectively final locals.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent page = started[0];
        assertEquals(NeWebViewActivity.class.getName(), page.getComponent().getClassName());
        NeWebViewActivity web = Robolectric.buildActivity(NeWebViewActivity.class, page).setup().get();
        // The WebView is found by walking the decor view rather than by id.
        Object btjsapi = shadowOf(findWebView(web.getWindow().getDecorView())).getJavascriptInterface("btjsapi");
        ((BoltrendJSAPI) btjsapi).bindAccountComplete("{\"userId\":" + UserInfo.getUserId() + ",\"ticket\":\"t-9\","
                + "\"avatarUrl\":\"https://img.example/a.png\",\"loginType\":\"email\"}");
        // The completion with the current user id reports code 0 at once, with no close needed;
        // its ticket and avatar URL are what the getData keys below return.
        assertEquals("[0 bind_account_success]", bind.seen.toString());

        assertEquals("YES", NEOnlineHelper.getData(activity, "isFloatWindowExist", ""));
        assertEquals("https://img.example/a.png", NEOnlineHelper.getData(activity, "userAvatar", ""));
        assertEquals("t-9", NEOnlineHelper.getData(activity, "userTicket", ""));
        // An unknown key and a null key each return an error string instead of a value.
        assertEquals("Error: unsupported key", NEOnlineHelper.getData(activity, "userMood", ""));
        assertEquals("Error: key is null", NEOnlineHelper.getData(activity, null, ""));

        // bound now by e-mail, the account has nothing left to bind
        Responses again = new Responses();
        new Extend().callCommonApi(activity, "BindAccount", "", again);
        // The second request fails with code 1 straight away, without any wait.
        assertEquals("[1 bind_account_failure]", again.seen.toString());
    }

    @Test
    public void shareReportsWhatTheFacebookAppMadeOfIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Responses noApp = new Responses();
        // Without the Facebook app installed, the share fails with code 1 and still ends with
        // finish, code 2.
        new Extend().callCommonApi(activity, "ShareWithoutUI", "https://game.example/invite", noApp);
        assertEquals("[1 share_url_fail, 2 share_url_finish]", noApp.seen.toString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing the package through the shadow package manager is enough for the share to
        // succeed; the intent it sends targets that package with the URL as EXTRA_TEXT.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        Responses withApp = new Responses();
        new Extend().callCommonApi(activity, "ShareWithoutUI", "https://game.example/invite", withApp);
        assertEquals("[0 share_url_success, 2 share_url_finish]", withApp.seen.toString());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals("https://game.example/invite", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
