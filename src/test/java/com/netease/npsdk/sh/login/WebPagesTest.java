/*
 * Opens NeWebViewActivity with Robolectric on an intent carrying a url. It checks the address
 * loaded, back-key handling, the WebViewClient's error callbacks and each method of the JavaScript
 * interface registered as btjsapi. Most tests first log in by e-mail password through login() so
 * the page has a user. Several tests set the static NPConst.IS_USER_CENTER to false and set it
 * back to true afterwards, because other tests read it. One test points NPConst.STATISTIC_URL at a
 * local HTTP server to count posted events.
 */
package com.netease.npsdk.sh.login;

import static com.netease.npsdk.CoreTestSupport.await;
import static com.netease.npsdk.CoreTestSupport.idle;
import static com.netease.npsdk.CoreTestSupport.noGate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.npsdk.CoreTestSupport.Recorder;
import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.Device;

/** NeWebViewActivity's page address and every btjsapi call. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private Activity game;

    private void login() throws Exception {
        // Starts with no stored login, logs in directly rather than through the screens, and waits
        // until the login flag is set.
        game = LoginUi.start(noGate(), new Recorder());
        Device.server().addAccount("lee@example.com", "pw");
        BoltrendLoginUtils.getInstance().onLogin(game, "lee@example.com", "pw", LoginConst.LOGIN_TYPE_EMAIL_PSWD);
        await(IUtils::getLoginFlag);
    }

    private static NeWebViewActivity open(Intent intent) {
        // setup runs create, start and resume, so the page has loaded its url before the test
        // looks.
        return Robolectric.buildActivity(NeWebViewActivity.class, intent).setup().get();
    }

    private static Intent page(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), NeWebViewActivity.class).putExtra("url", url);
    }

    private static ShadowWebView web(NeWebViewActivity page) {
        return shadowOf((WebView) page.findViewById(ResourceUtils.getResourceId(page, "ne_sh_webview")));
    }

    private static BoltrendJSAPI btjsapi(NeWebViewActivity page) {
        return (BoltrendJSAPI) web(page).getJavascriptInterface("btjsapi");
    }

    @Test
    public void pageUrlCarriesItsParametersAndBackStepsBackInThePage() throws Exception {
        login();
        NeWebViewActivity page = open(page("http://127.0.0.1/pass/sdk").putExtra("type", NPConst.LOGIN_TYPE_EMAIL)
                .putExtra("template", 2).putExtra("isChangeBind", 1));
        // The page appends appid, type, template, bind, isChangeBind and realname to the given url
        // in that order; bind and realname come out 0 when not given.
        assertEquals("http://127.0.0.1/pass/sdk?appid=1001&type=email&template=2&bind=0&isChangeBind=1&realname=0",
                web(page).getLastLoadedUrl());
        // The e-mail type is also the default type here.
        assertEquals(NPConst.LOGIN_TYPE_EMAIL, NPConst.LOGIN_TYPE_DEFAULT);

        List<String> pays = new ArrayList<>();
        NPPayCenter.instance().setPayListener(new NPPayListener() {
            public void paySuccess(String orderId) { pays.add("paySuccess"); }
            public void payFail(int code, String msg) { pays.add("payFail " + code); }
        });
        NPConst.IS_USER_CENTER = false; // as on a payment's real-name page
        // A key other than back is ignored, and no pay answer is sent.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(pays.isEmpty());

        // With page history available, the back key is consumed and goes back inside the page
        // instead of finishing it.
        web(page).setCanGoBack(true);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(page.dispatchKeyEvent(down));
        page.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        assertEquals(1, web(page).getGoBackInvocations());
        assertFalse(page.isFinishing());

        btjsapi(page).resetPwdComplete(1); // the page may not go back past a finished change
        assertEquals(1, UserInfo.getHasPswd());
        // After resetPwdComplete, back finishes the page without going back. Because
        // IS_USER_CENTER is false, the pay listener hears payFail 20.
        page.dispatchKeyEvent(down);
        page.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        assertEquals(1, web(page).getGoBackInvocations());
        assertTrue(page.isFinishing());
        assertEquals("[payFail 20]", pays.toString());
        // Restores the static state that the other tests read.
        NPConst.IS_USER_CENTER = true;
        NPPayCenter.instance().setPayListener(null);
    }

    @Test
    public void aCertificateErrorCancelsTheLoadAndAMissingImageLeavesThePage() throws Exception {
        NeWebViewActivity page = open(page("http://127.0.0.1/pass/sdk"));
        WebView view = (WebView) page.findViewById(ResourceUtils.getResourceId(page, "ne_sh_webview"));
        WebViewClient client = web(page).getWebViewClient();
        List<String> answers = new ArrayList<>();
        // The handler records which answer the page gives; the SslError is null.
        client.onReceivedSslError(view, new SslErrorHandler() {
            public void proceed() { answers.add("proceed"); }
            public void cancel() { answers.add("cancel"); }
        }, null);
        // Pressing the positive button of the dialog the page shows cancels the load.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[cancel]", answers.toString());

        String loaded = web(page).getLastLoadedUrl();
        // an image of the page, not the page itself (isForMainFrame false)
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        // A 404 for an image request leaves both the loaded url and the view's visibility
        // unchanged.
        client.onReceivedHttpError(view, image, new WebResourceResponse("image/png", null, 404, "Not Found", null, null));
        assertEquals(loaded, web(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void bindAccountCompleteCountsTheLoginOnce() throws Exception {
        login();
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        // Port 0 picks a free port. Each request body is stored and answered with status 200 and
        // no body.
        HttpServer statistics = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        statistics.createContext("/", exchange -> {
            events.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        statistics.start();
        String url = NPConst.STATISTIC_URL;
        // The saved url is restored in the finally block, even if the test fails.
        NPConst.STATISTIC_URL = "http://127.0.0.1:" + statistics.getAddress().getPort() + "/statistic";
        try {
            btjsapi(open(page(NPConst.CP_BIND_URL))).bindAccountComplete("{\"userId\":4242,\"sessionId\":\"s-kim\",\"loginType\":\"email\"}");
            // The device event shows the bind's posts have begun; a short wait then lets the rest
            // arrive before the login events are counted, and there must be exactly one.
            await(() -> events.toString().contains("\"event\":\"device\""));
            Thread.sleep(300); // every post of the bind has arrived
            assertEquals(1, events.stream().filter(e -> e.contains("\"event\":\"login\"")).count());
        } finally {
            NPConst.STATISTIC_URL = url;
            statistics.stop(0);
        }
    }

    @Test
    public void getConfigAnswersEachKeyAndChangeBindDropsTheHistoryEntry() throws Exception {
        login();
        BoltrendJSAPI api = btjsapi(open(page("http://127.0.0.1/pass/sdk/manage")));
        // getConfig answers by key: lang, account, areaCode, and auth as JSON with userId, ticket
        // (the session id) and loginType. Any other key answers an empty string.
        assertEquals(NPConst.LANG, api.getConfig("{\"key\":\"lang\"}"));
        assertEquals("lee@example.com", api.getConfig("{\"key\":\"account\"}"));
        assertEquals(LoginInfo.mAreaCode, api.getConfig("{\"key\":\"areaCode\"}"));
        JSONObject auth = new JSONObject(api.getConfig("{\"key\":\"auth\"}"));
        assertEquals(UserInfo.getUserId(), auth.getLong("userId"));
        assertEquals(UserInfo.getSessionId(), auth.getString("ticket"));
        assertEquals(3, auth.getInt("loginType"));
        assertEquals("", api.getConfig("{\"key\":\"other\"}"));

        NPConst.IS_USER_CENTER = false;
        // With IS_USER_CENTER false, asking for privacyUrl also starts a page on that url and sets
        // the flag back to true.
        assertEquals(LoginInfo.mPrivacyUrl, api.getConfig("{\"key\":\"privacyUrl\"}"));
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginInfo.mPrivacyUrl, privacy.getStringExtra("url"));
        assertTrue(NPConst.IS_USER_CENTER);

        String uid = String.valueOf(UserInfo.getUserId());
        assertEquals(uid, NPUserCenter.instance().accountList.getFirst().getUid());
        // changeBindComplete drops the current account from the history; since the history held
        // only that account, it becomes empty.
        api.changeBindComplete("{\"loginType\":\"email\"}");
        assertTrue(NPUserCenter.instance().accountList.isEmpty());
    }

    @Test
    public void realNameCloseViewAndActivateAccountEndThePage() throws Exception {
        login();
        NPConst.IS_USER_CENTER = true;
        NeWebViewActivity page = open(page(NPConst.REAL_NAME_URL));
        // In user-center mode, realNameSubmit stores the verified value and finishes the page.
        btjsapi(page).realNameSubmit(1);
        assertEquals(1, UserInfo.getVerified());
        assertTrue(page.isFinishing());

        UserInfo.setVerified(0);
        NPConst.IS_USER_CENTER = false; // a payment waits for the real name
        page = open(page(NPConst.REAL_NAME_URL));
        // In payment mode, it also broadcasts an intent whose action is Pay, read here as the
        // latest broadcast.
        btjsapi(page).realNameSubmit(1);
        assertEquals("Pay", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .stream().reduce((a, b) -> b).get().getAction());
        assertTrue(page.isFinishing());
        NPConst.IS_USER_CENTER = true;

        page = open(page(NPConst.USER_HELP));
        btjsapi(page).closeView();
        assertTrue(page.isFinishing());

        page = open(page(NPConst.CP_BIND_URL));
        // activateAccount opens the given link with ACTION_VIEW and finishes the page.
        btjsapi(page).activateAccount("https://mail.example.com/activate?u=1");
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://mail.example.com/activate?u=1", view.getDataString());
        assertTrue(page.isFinishing());
    }
}
