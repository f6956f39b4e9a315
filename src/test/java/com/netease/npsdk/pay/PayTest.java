/*
 * Runs the channel's pay call through ChargerImpl against a logged-in account and checks what its
 * caller hears in results, the order kept by BoltrendOrder, the server's order record and what the
 * billing binder still holds. charge() starts a pay, pay() waits for the pay screen, choose()
 * picks a pay type by row, and googlePay() and buy() carry a Google Play purchase through
 * GooglePayActivity and the Play buy screen. Each test logs in afresh through PayFixture with its
 * own server config.
 */
package com.netease.npsdk.pay;

import static com.netease.npsdk.CoreTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import com.android.vending.billing.PurchaseActivity;
import com.boltrend.mitratc.R;
import com.netease.npsdk.CoreTestSupport;
import com.netease.npsdk.base.BoltrendOrder;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.pay.google.GooglePayActivity;
import com.netease.npsdk.sh.login.BoltrendJSAPI;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.pay.NePayFragment;
import com.netease.npsdk.sh.pay.NeSmart2PayActivity;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.npsdk.stub.ChargerImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import standin.AccountServer;
import standin.Device;

/** The channel's pay through npsdk's pay screen and each pay type. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The product id added to billing and sent in every PayInfo.
     */
    private static final String SKU = "gem_60";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every success and failure text of the current charge, in order of arrival; cleared by
     * charge().
     */
    private final List<String> results = new ArrayList<>();
    private Activity game;
    private AccountServer server;
    private BillingStandIn billing;

    @Before
    public void setUp() throws Exception {
        server = Device.server();
        // Registered per test, so each test gets a new billing object for the bind intent.
        billing = Device.billing();
        billing.addProduct(SKU, "60 gems", "$0.99", 990000, "USD");
        GoogleConfigs.sGoogleConfigs = null; // its store belongs to the application of the test before
    }

    private void logIn(AccountServer.Config config) throws Exception {
        game = PayFixture.start(config, true);
    }

    /** The channel's pay of one item (6.00 USD), reporting to results as the channel's caller hears it. */
    private void charge() {
        PayInfo info = new PayInfo();
        info.itemName = "60 gems";
        // unitPrice is in cents: 600 shows on the pay screen as 6.00.
        info.unitPrice = 600;
        info.defaultCount = 1;
        info.mProductId = SKU;
        info.mCurrentcyType = "USD";
        info.payCallback = new NEOnlinePayResultListener() {
            public void onSuccess(String result) {
                results.add(result);
            }

            public void onFailed(String result) {
                results.add(result);
            }

            // Order numbers are not recorded; tests read the id from NomOrderInfo instead.
            public void onOderNo(String result) {
            }
        };
        // Cleared before paying, so result() returns this charge's first answer.
        results.clear();
        new ChargerImpl().pay(game, info);
    }

    /** charge() up to the pay screen, or to the result when there is none. */
    private NePayFragment pay() {
        charge();
        shadowOf(Looper.getMainLooper()).idle(); // an earlier screen's dismissal
        // Stops at whichever comes first: a pay screen, or an answer given without one, as when
        // there are no pay types.
        await(() -> screen() != null || !results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle(); // billing setup
        return screen();
    }

    private NePayFragment screen() {
        NePayFragment f = (NePayFragment) game.getFragmentManager().findFragmentByTag("NePayFragment");
        // A fragment being removed or without a view counts as no screen, so a dismissed screen is
        // not mistaken for the next one.
        return f != null && f.getView() != null && !f.isRemoving() ? f : null;
    }

    /**
     * Clicks the row-th child of the pay-type list, then OK; row 0 is the server's first pay type.
     */
    private static void choose(NePayFragment f, int row) {
        ((ViewGroup) f.getView().findViewById(R.id.sdk_pay_button)).getChildAt(row).performClick();
        f.getView().findViewById(R.id.ok).performClick();
    }

    private String result() {
        await(() -> !results.isEmpty());
        // Only the first answer is returned; tests that must rule out a second one check
        // results.size().
        return results.get(0);
    }

    private boolean stored(String orderId) {
        // Looks in the order list BoltrendOrder keeps on the device; a paid, failed or cancelled
        // order is expected to be gone from it.
        for (OrderInfo o : BoltrendOrder.getInstance(app).getOrderList()) {
            if (o.getOrderId().equals(orderId)) {
                return true;
            }
        }
        return false;
    }

    /** The Google Play screen the pay screen started, up to the Play buy screen it opens. */
    private ActivityController<GooglePayActivity> googlePay() {
        Intent google = shadowOf(app).getNextStartedActivity();
        assertEquals(GooglePayActivity.class.getName(), google.getComponent().getClassName());
        ActivityController<GooglePayActivity> gc = Robolectric.buildActivity(GooglePayActivity.class, google).setup();
        // Waits until GooglePayActivity has asked for the Play buy screen through an intent
        // sender.
        await(() -> shadowOf(gc.get()).getLastIntentSenderRequest() != null);
        return gc;
    }

    /** The Play buy screen answers, and its result comes back to the Google Play screen. */
    private void buy(ActivityController<GooglePayActivity> gc) {
        PurchaseActivity store = Robolectric.buildActivity(PurchaseActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        // The buy screen's result is handed over with the request code GooglePayActivity used, as
        // the system would return it.
        gc.get().onActivityResult(shadowOf(gc.get()).getLastIntentSenderRequest().requestCode,
                shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
    }

    private int owned() throws Exception {
        // Counts owned in-app items through billing API version 3 with no continuation token; a
        // consumed purchase no longer counts.
        return billing.getPurchases(3, app.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size();
    }

    @Test
    public void payScreenShowsTheOrderAndGooglePlayAnswersUnpaid() throws Exception {
        logIn(CoreTestSupport.noGate());
        NePayFragment f = pay();
        assertEquals("6.00", ((TextView) f.getView().findViewById(R.id.pay_amount)).getText().toString());
        assertEquals("60 gems", ((TextView) f.getView().findViewById(R.id.product_name)).getText().toString());
        assertEquals("USD", ((TextView) f.getView().findViewById(R.id.pay_title)).getText().toString());
        // Six rows, one per pay type in the server's default config.
        assertEquals(6, ((ViewGroup) f.getView().findViewById(R.id.sdk_pay_button)).getChildCount());
        String orderId = NomOrderInfo.getOrderId();
        // The order is saved locally as soon as the pay screen shows, before any pay type is
        // chosen.
        assertTrue(stored(orderId));

        choose(f, 0); // Google Play, the server's first pay type
        ActivityController<GooglePayActivity> gc = googlePay();
        buy(gc);
        gc.destroy(); // finished by its result
        assertEquals("pay failed. errorcode = 3. error message = Google Fail", result());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size()); // one failure, not a second one from onDestroy
        // A failed Google purchase removes the order and leaves nothing owned.
        assertFalse(stored(orderId));
        assertEquals(0, owned());
    }

    @Test
    public void googlePlayPurchaseMarkedPaidSucceedsWithTheOrderId() throws Exception {
        logIn(CoreTestSupport.noGate());
        billing.markPaid(SKU);
        choose(pay(), 0);
        String orderId = NomOrderInfo.getOrderId();
        ActivityController<GooglePayActivity> gc = googlePay();
        buy(gc);
        gc.destroy(); // finished by its result, gone before the consumption answers
        assertEquals("pay succeeded. orderNumber = " + orderId, result());
        // The purchase has been consumed, so nothing is left owned.
        assertEquals(0, owned());
        // The server learns of the purchase over the network, so its order record is awaited.
        await(() -> server.order(orderId) != null);
        assertTrue(server.order(orderId).paid); // the pay server took the Google purchase
        assertFalse(stored(orderId));
    }

    @Test
    public void leftoverPurchaseIsConsumedAndPaysNoNewOrder() throws Exception {
        logIn(CoreTestSupport.noGate());
        leftover();
        assertEquals(1, owned());

        NePayFragment f = pay(); // the pay screen consumes it
        assertEquals(0, owned());
        // Consuming the leftover reports nothing to the caller.
        assertTrue(results.isEmpty());

        leftover(); // after the pay screen looked: Google Play finds it
        choose(f, 0);
        buy(googlePay()); // this order's own purchase, unpaid
        assertEquals("pay failed. errorcode = 3. error message = Google Fail", result());
        assertEquals(0, owned());
    }

    /** A purchase of SKU bought and never consumed by the app. */
    private void leftover() throws Exception {
        billing.markPaid(SKU);
        // A version 3 buy intent with an empty developer payload; the PendingIntent's saved intent
        // starts the Play buy screen directly.
        PendingIntent buy = billing.getBuyIntent(3, app.getPackageName(), SKU, "inapp", "").getParcelable("BUY_INTENT");
        Robolectric.buildActivity(PurchaseActivity.class, shadowOf(buy).getSavedIntent()).setup();
    }

    @Test
    public void webPayAnswersUnpaidUntilTheServerHasThePayment() throws Exception {
        logIn(CoreTestSupport.noGate());
        choose(pay(), 1); // Alipay
        String orderId = NomOrderInfo.getOrderId();
        assertEquals("pay failed. errorcode = 3. error message = unpaid", result());
        // Row 1 creates the order at the server with payType 2, still unpaid, and the pay screen
        // closes.
        assertEquals(2, server.order(orderId).payType);
        assertFalse(server.order(orderId).paid);
        assertNull(screen());

        NePayFragment f = pay();
        // The order is marked paid at the server before the row is chosen, so the same path now
        // answers success with the new order id.
        server.markOrderPaid(NomOrderInfo.getOrderId());
        choose(f, 1);
        assertEquals("pay succeeded. orderNumber = " + NomOrderInfo.getOrderId(), result());
    }

    @Test
    public void smart2PayAnswersUnpaid() throws Exception {
        logIn(CoreTestSupport.noGate());
        choose(pay(), 4); // WeChat through Smart2Pay
        // Row 4 answers at once; row 3 first starts NeSmart2PayActivity, which gives the same
        // unpaid answer once set up.
        assertEquals("pay failed. errorcode = 3. error message = smart2pay unpaid", result());

        choose(pay(), 3); // Alipay through Smart2Pay's own screen
        Intent s2p = shadowOf(app).getNextStartedActivity();
        assertEquals(NeSmart2PayActivity.class.getName(), s2p.getComponent().getClassName());
        Robolectric.buildActivity(NeSmart2PayActivity.class, s2p).setup();
        assertEquals("pay failed. errorcode = 3. error message = smart2pay unpaid", result());
    }

    @Test
    public void cancelAndBackFailWithCode2AndDropTheOrder() throws Exception {
        logIn(CoreTestSupport.noGate());
        NePayFragment f = pay();
        String first = NomOrderInfo.getOrderId();
        // Both the cancel button and the back key give code 2 and drop the stored order.
        f.getView().findViewById(R.id.cancle).performClick();
        assertEquals("pay failed. errorcode = 2. error message = pay canceled.", result());
        assertFalse(stored(first));

        f = pay();
        String second = NomOrderInfo.getOrderId();
        assertTrue(stored(second));
        // The back key is sent to the fragment's dialog, through which it reaches the pay screen.
        f.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("pay failed. errorcode = 2. error message = pay canceled.", result());
        assertFalse(stored(second));
    }

    @Test
    public void noPayTypesFailWithCode3() throws Exception {
        AccountServer.Config config = CoreTestSupport.noGate();
        config.payTypes.clear();
        logIn(config);
        // With no pay types no screen is shown and the answer comes without one.
        assertNull(pay());
        assertEquals("pay failed. errorcode = 3. error message = pay failed", result());
    }

    @Test
    public void payWhenNotLoggedInOnlyTellsTheUser() throws Exception {
        game = PayFixture.start(CoreTestSupport.noGate(), false);
        charge();
        // Only the looper is run, not await(): a pay while logged out gives no answer to wait for.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.toastmsg_user_notlogin), ShadowToast.getTextOfLatestToast());
        assertNull(screen());
        assertTrue(results.isEmpty());
    }

    @Test
    public void realNameFirstWhenTheServerAsksThenThePayGoesOn() throws Exception {
        AccountServer.Config config = CoreTestSupport.noGate();
        config.isRealNameAuth = 2;
        logIn(config);
        charge();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        // With isRealNameAuth 2 the pay first opens NeWebViewActivity on the real-name page.
        assertEquals(NPConst.REAL_NAME_URL, page.getStringExtra("url"));
        NeWebViewActivity web = Robolectric.buildActivity(NeWebViewActivity.class, page).setup().get();
        // The page's JavaScript object is registered under the name btjsapi; calling
        // realNameSubmit on it does what the page's submit would.
        BoltrendJSAPI js = (BoltrendJSAPI) shadowOf((WebView) web.findViewById(R.id.ne_sh_webview))
                .getJavascriptInterface("btjsapi");
        // Android hands a receiver the activity it was registered on, Robolectric the sender's
        // context: the test delivers the page's "Pay" broadcast as Android would.
        BroadcastReceiver resume = null;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction("Pay")) {
                // The last receiver registered for Pay is kept.
                resume = w.broadcastReceiver;
            }
        }
        // Unregistered so Robolectric does not also deliver the broadcast with the sender's
        // context; the test delivers it below instead.
        game.unregisterReceiver(resume);
        js.realNameSubmit(1);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("Pay", sent.get(sent.size() - 1).getAction());
        // Delivered with the game activity as context, the receiver resumes the pay, which opens
        // the pay screen.
        resume.onReceive(game, sent.get(sent.size() - 1));
        await(() -> screen() != null);
        assertTrue(results.isEmpty());
        // The resumed pay shows one row per pay type in LoginInfo.
        assertEquals(LoginInfo.mListPayTypes.size(),
                ((ViewGroup) screen().getView().findViewById(R.id.sdk_pay_button)).getChildCount());
    }
}
