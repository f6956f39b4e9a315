/*
 * Drives the whole app once: splash screens, download, permissions, login, role submission,
 * prices, a Google Play pay, the user centre, logout and exit, printing one line per screen or
 * result. launch() takes each activity the app starts from Robolectric's started-activity queue
 * and follows its fragments through a callback that sets top. shown() and message() wait on top
 * and on UnityPlayer.messages, and await() keeps running the main looper while network replies
 * arrive.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import com.boltrend.mitratc.R;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.google.GooglePayActivity;
import com.netease.npsdk.sh.login.NeAnnouncementFragment;
import com.netease.npsdk.sh.login.NeLoginPromptFragment;
import com.netease.npsdk.sh.login.NeThridLoginFragment;
import com.netease.npsdk.sh.pay.NePayFragment;
import com.netease.npsdk.sh.protocol.NeUserPolicyFragment;
import com.netease.npsdk.sh.protocol.NeUserProtocolFragment;
import com.unity3d.player.UnityPlayer;
import com.zalbefen.sdk.boltrendNmd.BolTrendSplashActivity;
import com.zalbefen.sdk.helper.SdkJniHelper;
import com.zalbefen.sdk.myapplication.SplashActivity;
import com.zalbefen.sdk.obbdownloader.ObbDownloadService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The program as its users run it, under Robolectric: not a test, it asserts nothing. It plays the device
 * (stand-in server, billing, float and download services), the player (taps) and the Unity game (SdkJniHelper's
 * calls through JNI), printing each screen as it appears; UnityPlayer prints each message that reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The game activity; it is paused and stopped before a covering activity, and back() brings it
     * back.
     */
    private ActivityController<? extends Activity> game;
    /**
     * The fragment most recently resumed in any launched activity, set by launch()'s callback and
     * read by shown().
     */
    private Fragment top;
    /**
     * How many entries of UnityPlayer.messages message() has consumed, matched or skipped; it only
     * grows.
     */
    private int heard;

    @Test
    public void run() throws Exception {
        AccountServer server = Device.server();
        BillingStandIn billing = Device.billing();
        billing.addProduct("gem60", "60 gems", "$0.99", 990000, "USD");
        billing.addProduct("gem300", "300 gems", "$4.99", 4990000, "USD");
        Device.floatService();
        ObbDownloadService obb = Robolectric.setupService(ObbDownloadService.class);
        Intent bind = new Intent(app, ObbDownloadService.class);
        // The service is set up here and its binder registered, so the app's bind to
        // ObbDownloadService is answered with this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), obb.onBind(bind));

        ActivityController<?> splash = Robolectric.buildActivity(BolTrendSplashActivity.class).create().start().resume();
        print("BolTrendSplashActivity: " + image(splash.get()));
        splash.visible(); // on screen the fades play through, each image in turn
        print("BolTrendSplashActivity: " + image(splash.get()));
        Activity download = launch().get();
        tap(download.findViewById(R.id.odButton));
        // The service start the download button made is taken from the queue and handed to the
        // instance set up above, with start id 1.
        obb.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        idle();
        show(download, download.getWindow().getDecorView());
        print("-- the licence check refuses the download; the run goes on behind it, from SplashActivity");

        Activity permissionSplash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(permissionSplash, permissionSplash.getWindow().getDecorView());
        // The looper clock is moved 3 s ahead so work posted with delays up to that runs before
        // the next started activity is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Activity ask = launch().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        print("  asks " + String.join(", ", request.requestedPermissions) + ": the player allows them");
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // An int array of zeros reports every permission as granted, since PERMISSION_GRANTED is
        // 0.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        game = launch();
        await(() -> NPConst.INIT_SUCCESS);

        print("-- the game logs in (guest)");
        call("login");
        ArrayList<View> guest = new ArrayList<>();
        shown(NeThridLoginFragment.class).getView().findViewsWithText(guest, "Guest", View.FIND_VIEWS_WITH_TEXT);
        // The matched view is tapped when it has a click listener, else its parent, for a label
        // inside a clickable row.
        tap(guest.get(0).hasOnClickListeners() ? guest.get(0) : (View) guest.get(0).getParent());
        tap(shown(NeUserProtocolFragment.class).getView().findViewById(R.id.bt_agree));
        tap(shown(NeUserPolicyFragment.class).getView().findViewById(R.id.bt_agree));
        tap(shown(NeAnnouncementFragment.class).getView().findViewById(R.id.close));
        tap(shown(NeLoginPromptFragment.class).getView().findViewById(R.id.bt_ok));
        // Consumes messages up to the login result; accessId is a string in the JSON and is parsed
        // to a long for the pay and server checks below.
        JSONObject user = new JSONObject(message("onLoginResult"));
        long userId = Long.parseLong(user.getString("accessId"));
        String token = user.getString("token");
        await(() -> ShadowLog.getLogsForTag("LoginCheck").size() > 1); // url, then the server's answer
        print("  game server's login check: " + ShadowLog.getLogsForTag("LoginCheck").get(1).msg);
        print("-- the game submits its role: create role, then enter server");
        // An unfinished JSON object ending at submitState; 1} and 2} complete it as create role
        // and enter server.
        String role = "{\"roleId\":\"7001\",\"roleName\":\"Mira\",\"roleLevel\":1,\"serverId\":3,\"serverName\":\"Zone 3\",\"submitState\":";
        call("submitRoleData", role + "1}");
        call("submitRoleData", role + "2}");
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("NUSDK_npsdk_abroad"))
            if (l.msg.startsWith("setRoleData") || l.msg.contains("key = createrole") || l.msg.contains("key = enterServer"))
                print("  channel: " + l.msg);
        print("-- the game asks the SKU prices");
        call("onQuerySkuCurrency", "gem60,gem300");
        message("onQuerySkuCurrencyResult");
        print("-- the game pays: Google Play, unpaid");
        // price is 99 and coinNum 60 for the product gem60; userId is the one taken from the login
        // result.
        call("pay", "{\"orderId\":\"g-1\",\"userId\":\"" + userId + "\",\"productId\":\"gem60\",\"productName\":\"60 gems\","
                + "\"price\":99,\"coinNum\":60,\"curency\":\"USD\"}");
        Fragment pay = shown(NePayFragment.class);
        idle(); // billing setup
        ((ViewGroup) pay.getView().findViewById(R.id.sdk_pay_button)).getChildAt(0).performClick();
        pay.getView().findViewById(R.id.ok).performClick();
        // The game is paused and stopped as the system does when the pay activity covers it;
        // back() later reverses this.
        game.pause().stop();
        ActivityController<? extends Activity> google = launch();
        // Waits until the pay activity has asked for the Play buy screen through an intent sender.
        await(() -> shadowOf(google.get()).getLastIntentSenderRequest() != null);
        Activity store = launch().get();
        // -1 is printed if the result carries no RESPONSE_CODE; that result is then handed to the
        // pay activity under the request code it used, as the system would return it.
        print("  PurchaseActivity answers RESPONSE_CODE " + shadowOf(store).getResultIntent().getIntExtra("RESPONSE_CODE", -1));
        ((GooglePayActivity) google.get()).onActivityResult(shadowOf(google.get()).getLastIntentSenderRequest().requestCode,
                shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        message("onPayResult");
        back(google);
        print("-- the game opens the user centre");
        call("openUserCenter");
        game.pause().stop();
        back(launch());
        print("-- the game logs out");
        call("logout");
        message("gameGoToTitleCb");
        print("  server: session " + token + " live " + server.isSessionLive(userId, token));
        print("-- the game exits");
        call("exitSDK");
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        show(exit, exit.getWindow().getDecorView());
        tap(exit.getButton(DialogInterface.BUTTON_POSITIVE));
        print("  game finishing: " + game.get().isFinishing());
        // The rest of the game's lifecycle is run by hand, then the looper, so work posted during
        // destroy also runs.
        game.pause().stop().destroy();
        idle();
    }

    /** The next activity the program started, created and shown as the system does. */
    private ActivityController<? extends Activity> launch() throws Exception {
        // Takes and removes the oldest activity start the app has made; the class is loaded from
        // the intent's component name.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        c.get().getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                show(top = f, f.getView());
            }
        }, true);
        show(c.get(), c.get().getWindow().getDecorView());
        return c;
    }

    /** Closes an activity that covered the game; the game comes back to the front. */
    private void back(ActivityController<? extends Activity> cover) {
        // The covering activity finishes and pauses, then the game restarts and resumes, and only
        // then is the cover stopped and destroyed, the order Android uses when the front activity
        // closes.
        cover.get().finish();
        cover.pause();
        game.restart().start().resume();
        cover.stop().destroy();
        idle();
    }

    /** Calls a game-facing method as the engine does through JNI. */
    private static void call(String name, String... args) throws Exception {
        // Looks up a declared method taking one String per argument, so private methods are found
        // too; invoking it with null requires it to be static.
        java.lang.reflect.Method m = SdkJniHelper.class.getDeclaredMethod(name,
                Collections.nCopies(args.length, String.class).toArray(new Class<?>[0]));
        m.setAccessible(true);
        m.invoke(null, (Object[]) args);
        idle();
    }

    /** Waits for the game's next message with that method (UnityPlayer printed it) and returns its text. */
    private String message(String method) throws InterruptedException {
        // Each check reads one unread message and advances heard, so non-matching messages are
        // skipped for good; with messages A, B, onLoginResult the loop ends with heard 3.
        await(() -> heard < UnityPlayer.messages.size() && UnityPlayer.messages.get(heard++)[1].equals(method));
        return UnityPlayer.messages.get(heard - 1)[2];
    }

    /** Waits until the screen of that class is the one last shown. */
    private Fragment shown(Class<? extends Fragment> type) throws InterruptedException {
        await(() -> type.isInstance(top) && top.isResumed());
        return top;
    }

    /** A player's tap: the screens ignore taps within 500 ms of the last one. */
    private static void tap(View v) throws InterruptedException {
        // 510 ms is just over the 500 ms window, so each tap counts even straight after the
        // previous one.
        Thread.sleep(510);
        v.performClick();
        idle();
    }

    /** A screen (activity, fragment or dialog) and its visible texts. */
    private static void show(Object screen, View root) {
        print((screen.getClass().getSimpleName() + ": " + String.join(" | ", words(root))).trim());
    }

    private static String image(Activity a) {
        // Descends from the content view through each first child until an ImageView, then names
        // the drawable resource it was created from.
        for (View v = a.findViewById(android.R.id.content); ; v = ((ViewGroup) v).getChildAt(0))
            if (v instanceof ImageView)
                return "image " + a.getResources().getResourceEntryName(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId());
    }

    /** The visible texts, each cut short. */
    private static List<String> words(View v) {
        List<String> out = new ArrayList<>();
        // Only shown, non-empty TextViews count, buttons included since they are TextViews; other
        // view groups contribute their children depth first.
        if (v instanceof TextView && v.isShown() && ((TextView) v).length() > 0) {
            CharSequence t = ((TextView) v).getText();
            // A text over 60 characters keeps its first 57 plus "...", so 75 characters become 60.
            out.add(t.length() > 60 ? t.subSequence(0, 57) + "..." : t.toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                out.addAll(words(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static void print(String line) { System.out.println(line.replace('\n', ' ')); }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Runs the main looper until cond holds (the server's answers arrive on it). */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        // The condition is checked before each wait; after 1000 waits of 10 ms plus looper runs,
        // about 10 s, the run stops with an exception.
        for (int i = 0; !cond.getAsBoolean(); i++) {
            if (i == 1000)
                throw new IllegalStateException("the program stopped answering");
            Thread.sleep(10);
            idle();
        }
    }
}
