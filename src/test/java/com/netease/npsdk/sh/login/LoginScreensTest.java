/*
 * Drives the login screens through LoginUi against a configured account server. Each test checks
 * what the game's Recorder hears, what is stored on the device and which screens stay open. Most
 * tests use config(), which starts from noGate() and sets mType to pick the root screen. The guest
 * and agreement tests use a default Config so that the post-login screens appear. loggedIn() is
 * the shared final check of a successful login, and the history tests restart through
 * CoreTestSupport without clearing stored accounts so the history screen opens.
 */
package com.netease.npsdk.sh.login;

import static com.netease.npsdk.CoreTestSupport.await;
import static com.netease.npsdk.CoreTestSupport.noGate;
import static com.netease.npsdk.sh.login.LoginUi.click;
import static com.netease.npsdk.sh.login.LoginUi.clickLabel;
import static com.netease.npsdk.sh.login.LoginUi.screen;
import static com.netease.npsdk.sh.login.LoginUi.shown;
import static com.netease.npsdk.sh.login.LoginUi.start;
import static com.netease.npsdk.sh.login.LoginUi.type;
import static com.netease.npsdk.sh.login.LoginUi.types;
import static com.netease.npsdk.sh.login.LoginUi.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.netease.npsdk.CoreTestSupport;
import com.netease.npsdk.CoreTestSupport.Recorder;
import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.protocol.NeUserPolicyFragment;
import com.netease.npsdk.sh.protocol.NeUserProtocolFragment;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.GuestAccountUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.AccountServer;
import standin.Device;

/** Login through the login screens: each root screen and method, history, the post-login screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * Records each listener call as a string. Tests clear events before a new login, so waiting
     * for last() to be non-null waits for that login's answer.
     */
    private final Recorder game = new Recorder();
    private Activity activity;

    /**
     * mType picks the root screen. In the table below, 0 shows NeLoginFragment, 1 and 2 show
     * NeThridLoginFragment, and 3 shows NeBoltrendLoginFragment.
     */
    private static AccountServer.Config config(int mType) {
        AccountServer.Config c = noGate();
        c.mType = mType;
        return c;
    }

    private void loggedIn(String name) {
        // Requires the answer to be loginSuccess with the current user id and the given name, the
        // login flag to be set, and every fragment to be closed.
        await(() -> game.last() != null);
        assertEquals("loginSuccess " + UserInfo.getUserId() + " " + name, game.last());
        assertTrue(IUtils.getLoginFlag());
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
    }

    /** The sign-in screen a login started answers with its own request (or cancels). */
    private void signInAnswers(int resultCode, boolean withData) {
        // Takes the activity the login started for a result and answers it with that same intent.
        // When withData is false the result carries no Intent, as a cancel does, and idle runs the
        // queued work so the login continues.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, resultCode, withData ? signIn.intent : null);
        CoreTestSupport.idle();
    }

    @Test
    public void eachRootScreenListsItsFirstTypesAndMore() throws Exception {
        List<String> all = Arrays.asList("Guest", "E-mail", "Facebook", "Google", "Phone", "WeChat");
        // Each row is mType, the root class, and how many of the six types (in list order) the
        // root shows before More. For example, mType 2 lists Guest, E-mail, Facebook and Google,
        // then More, which holds Phone and WeChat.
        Object[][] roots = {{0, NeLoginFragment.class, 2}, {1, NeThridLoginFragment.class, 3},
                {2, NeThridLoginFragment.class, 4}, {3, NeBoltrendLoginFragment.class, 2}};
        for (Object[] root : roots) {
            activity = start(config((Integer) root[0]), game);
            // asSubclass turns the Class<?> taken from the Object table into a Fragment class, so
            // shown returns a Fragment.
            Fragment f = shown(activity, ((Class<?>) root[1]).asSubclass(Fragment.class));
            int n = (Integer) root[2];
            assertEquals(all.subList(0, n), types(f).subList(0, n));
            // After the first n labels, the only remaining label is More.
            assertEquals(Arrays.asList("More"), types(f).subList(n, types(f).size()));
            // Root screens hide the back button.
            assertEquals(View.GONE, view(f, "im_back").getVisibility());

            clickLabel(f, "More");
            assertEquals(all.subList(n, all.size()), types(shown(activity, MoreLoginFragment.class)));
            click(shown(activity, MoreLoginFragment.class), "im_back");
            // Back on More closes it and leaves the root underneath.
            assertNull(screen(activity, MoreLoginFragment.class));
        }

        // The mType 3 root also has register and close. Register opens a page whose url extra is
        // REGISTER_URL; close tells the game loginUiClose and removes every screen.
        activity = start(config(3), game);
        NeBoltrendLoginFragment boltrend = shown(activity, NeBoltrendLoginFragment.class);
        click(boltrend, "tv_register");
        assertEquals(NPConst.REGISTER_URL, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        click(boltrend, "close");
        assertEquals("loginUiClose", game.last());
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void guestLoginIsStoredAndGoesThroughEveryPostLoginScreen() throws Exception {
        AccountServer.Config c = new AccountServer.Config(); // agreement, privacy, notice and prompt
        activity = start(c, game);
        clickLabel(shown(activity, NeThridLoginFragment.class), "Guest");
        // The first post-login screen replaces the root once the server answers.
        await(() -> screen(activity, NeUserProtocolFragment.class) != null);
        assertNull(screen(activity, NeThridLoginFragment.class));
        String uid = String.valueOf(UserInfo.getUserId());
        String session = UserInfo.getSessionId();
        // The session is already live, and the ids are stored, before any post-login screen is
        // passed. The guest token is stored as "uid,session", along with the guest account, the
        // login token and the head of the account history.
        assertTrue(Device.server().isSessionLive(UserInfo.getUserId(), session));
        // Login types checked across these tests: 5 guest, 3 e-mail password, 1 phone code, 2
        // phone password, and 8, 9 and 7 for the three third-party sign-ins.
        assertEquals(5, UserInfo.getLoginType());
        assertEquals(uid + "," + session, GuestAccountUtils.readGuestToken(activity));
        assertEquals(uid, AccountUtil.getGuestAccount(activity));
        assertEquals(session, AccountUtil.getLoginToken(activity));
        assertEquals(uid, NPUserCenter.instance().accountList.getFirst().getUid());

        click(shown(activity, NeUserProtocolFragment.class), "bt_agree");
        click(shown(activity, NeUserPolicyFragment.class), "bt_agree");
        assertNull(screen(activity, NeUserProtocolFragment.class));
        click(shown(activity, NeAnnouncementFragment.class), "close");
        Fragment prompt = shown(activity, NeLoginPromptFragment.class);
        assertEquals(c.prompt, ((TextView) view(prompt, "tv_prompt")).getText().toString());
        // No answer reaches the game until the last screen is passed.
        assertTrue(game.events.isEmpty());
        click(prompt, "bt_ok");

        loggedIn("Guest" + uid);
        // Each passed screen stores a value under the user id: 1 for agreement, privacy and
        // notice, and a positive value for the prompt.
        assertEquals(1, prefs("AgreeUserProtocol").getLong(uid, -1));
        assertEquals(1, prefs("AgreeUserPrivacy").getLong(uid, -1));
        assertEquals(1, prefs("AnnouncementVersion").getLong(uid, -1));
        assertTrue(prefs("LoginPrompt").getLong(uid, -1) > 0);
    }

    private SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void refusingTheAgreementFailsTheLogin() throws Exception {
        activity = start(new AccountServer.Config(), game);
        clickLabel(shown(activity, NeThridLoginFragment.class), "Guest");
        await(() -> screen(activity, NeUserProtocolFragment.class) != null);
        click(shown(activity, NeUserProtocolFragment.class), "bt_refuse");
        // Refusing sends a single loginFail with CANCLE_USERPROTOCOL, leaves the login flag clear
        // and closes every screen.
        assertEquals(Arrays.asList("loginFail " + NPConst.CANCLE_USERPROTOCOL), game.events);
        assertFalse(IUtils.getLoginFlag());
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void eMailFormRefusesAWrongPasswordThenLogsIn() throws Exception {
        activity = start(config(1), game);
        Device.server().addAccount("amy@example.com", "pw-amy");
        clickLabel(shown(activity, NeThridLoginFragment.class), "E-mail");
        NeEmailLoginFragment form = shown(activity, NeEmailLoginFragment.class);
        type(form, "et_account", "amy@example.com");
        type(form, "et_password", "wrong");
        click(form, "bt_login");
        // A wrong password answers loginFail with the validation-failed text, shows the same text
        // as a toast, and keeps the same form open for another try.
        await(() -> game.last() != null);
        String refused = ResourceUtils.getString(activity, "errormsg_validation_failed");
        assertEquals("loginFail " + refused, game.last());
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertEquals(form, screen(activity, NeEmailLoginFragment.class));

        type(form, "et_password", "pw-amy");
        click(form, "bt_login");
        // The second attempt is the second event; loggedIn then checks that it is the success.
        await(() -> game.events.size() == 2);
        loggedIn("amy@example.com");
        assertEquals(3, UserInfo.getLoginType());
    }

    @Test
    public void phoneFormsLogInWithACodeOrAPassword() throws Exception {
        AccountServer.Config c = config(1);
        // Adds a phone-and-password type to the mType 1 list, so both phone forms can be reached
        // from More.
        c.loginTypes.add(new AccountServer.Type(2, "Phone and password", ""));
        activity = start(c, game);
        AccountServer server = Device.server();
        clickLabel(shown(activity, NeThridLoginFragment.class), "More");
        clickLabel(shown(activity, MoreLoginFragment.class), "Phone");
        NeLoginFragment codeForm = shown(activity, NeLoginFragment.class);
        // The code form is not a root here, so it lists no further types.
        assertEquals(View.GONE, view(codeForm, "more_types").getVisibility());
        // Asking for a code without a number only toasts the missing-params text.
        click(codeForm, "bt_get_code");
        String missing = ResourceUtils.getString(activity, "errormsg_missing_params");
        await(() -> missing.equals(ShadowToast.getTextOfLatestToast()));
        type(codeForm, "et_account", "0911000001");
        click(codeForm, "bt_get_code");
        String sent = ResourceUtils.getString(activity, "ne_sh_code_sent");
        await(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // Reads the code the server issued for this number. The "x" prefix makes a wrong code,
        // which must fail before the real code succeeds.
        String code = server.sentCode("0911000001");
        type(codeForm, "et_password", "x" + code);
        click(codeForm, "bt_login");
        await(() -> game.last() != null);
        assertEquals("loginFail " + ResourceUtils.getString(activity, "errormsg_validation_failed"), game.last());
        game.events.clear();
        type(codeForm, "et_password", code);
        click(codeForm, "bt_login");
        loggedIn("0911000001");
        assertEquals(1, UserInfo.getLoginType());

        server.addAccount("0911000002", "pw-phone");
        game.events.clear();
        activity = start(c, game);
        clickLabel(shown(activity, NeThridLoginFragment.class), "More");
        clickLabel(shown(activity, MoreLoginFragment.class), "Phone and password");
        NePhoneLoginFragment passwordForm = shown(activity, NePhoneLoginFragment.class);
        // The password form hides the get-code button.
        assertEquals(View.GONE, view(passwordForm, "bt_get_code").getVisibility());
        type(passwordForm, "et_account", "0911000002");
        type(passwordForm, "et_password", "pw-phone");
        click(passwordForm, "bt_login");
        loggedIn("0911000002");
        assertEquals(2, UserInfo.getLoginType());
    }

    @Test
    public void facebookGoogleAndWeChatSignInsLogIn() throws Exception {
        activity = start(config(1), game);
        clickLabel(shown(activity, NeThridLoginFragment.class), "Facebook");
        // The sign-in is answered OK with its own intent, and the name that loggedIn expects is
        // the one this sign-in yields.
        signInAnswers(Activity.RESULT_OK, true);
        loggedIn("facebook:fb.com.boltrend.mitratc.public_profile");
        assertEquals(8, UserInfo.getLoginType());

        // Adds a device account to Robolectric's AccountManager shadow before the Google sign-in.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("gina@example.com", "com.google"));
        game.events.clear();
        activity = start(config(1), game);
        clickLabel(shown(activity, NeThridLoginFragment.class), "More");
        clickLabel(shown(activity, MoreLoginFragment.class), "Google");
        // A cancelled sign-in shows a toast and leaves More open, so the same label can be tapped
        // again.
        signInAnswers(Activity.RESULT_CANCELED, false);
        assertEquals(ResourceUtils.getString(activity, "toastmsg_google_login_cancle"), ShadowToast.getTextOfLatestToast());
        clickLabel(shown(activity, MoreLoginFragment.class), "Google");
        signInAnswers(Activity.RESULT_OK, true);
        await(() -> game.last() != null);
        assertTrue(game.last().contains(" google:"));
        assertEquals(9, UserInfo.getLoginType());

        game.events.clear();
        activity = start(config(1), game);
        clickLabel(shown(activity, NeThridLoginFragment.class), "More");
        clickLabel(shown(activity, MoreLoginFragment.class), "WeChat");
        // This sign-in needs no activity result; the login answers on its own.
        await(() -> game.last() != null);
        assertTrue(game.last().contains(" wechat:wx-standin."));
        assertEquals(7, UserInfo.getLoginType());
    }

    @Test
    public void historyListLogsInAgainWithAGuestOrAnAccountOrOffersAnother() throws Exception {
        activity = start(config(1), game);
        Device.server().addAccount("hal@example.com", "pw-hal");
        clickLabel(shown(activity, NeThridLoginFragment.class), "Guest");
        await(() -> screen(activity, NeLoginPromptFragment.class) != null);
        click(shown(activity, NeLoginPromptFragment.class), "bt_ok");
        loggedIn("Guest" + UserInfo.getUserId());
        long guest = UserInfo.getUserId();
        // Logs in a second time by e-mail password directly, not through the screens, so the
        // history holds both the guest and the e-mail account.
        BoltrendLoginUtils.getInstance().onLogin(activity, "hal@example.com", "pw-hal", LoginConst.LOGIN_TYPE_EMAIL_PSWD);
        await(() -> game.events.size() == 2);

        for (String row : new String[]{"Guest" + guest, "hal@example.com"}) {
            AccountUtil.setLoginFlag(activity, false); // as after a switch of account
            game.events.clear();
            // Restarting without LoginUi.start keeps the stored history, so the history screen
            // opens instead of a root.
            CoreTestSupport.reset(config(1));
            activity = CoreTestSupport.startAndLogin(game);
            SecondLoginFragment history = shown(activity, SecondLoginFragment.class);
            clickLabel(history, row);
            loggedIn(row);
        }
        // The e-mail row is logged in last, which leaves login type 3.
        assertEquals(3, UserInfo.getLoginType());

        AccountUtil.setLoginFlag(activity, false);
        CoreTestSupport.reset(config(1));
        activity = CoreTestSupport.startAndLogin(game);
        // "Other" opens the root over the history, and back on that root returns to the history
        // screen still beneath it.
        click(shown(activity, SecondLoginFragment.class), "tv_other");
        Fragment root = shown(activity, NeThridLoginFragment.class);
        click(root, "im_back");
        shown(activity, SecondLoginFragment.class);
        assertNull(screen(activity, NeThridLoginFragment.class));
    }

    @Test
    public void failedAutoLoginOfAFacebookAccountSignsInAgain() throws Exception {
        activity = start(config(1), game);
        // Records a Facebook-type account with an ended session directly, so the next start tries
        // an automatic login with it.
        UserInfo.setUserId(777);
        UserInfo.setSessionId("ended-session");
        UserInfo.setLoginType(LoginConst.LOGIN_TYPE_FACEBOOK);
        AccountUtil.recordAccount(activity, true);

        CoreTestSupport.reset(config(1));
        activity = CoreTestSupport.startAndLogin(game);
        await(() -> screen(activity, SecondLoginFragment.class) != null);
        // The failed automatic login shows the history screen and then starts the sign-in for a
        // result; answering that result logs in.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        signInAnswers(Activity.RESULT_OK, true);
        loggedIn("facebook:fb.com.boltrend.mitratc.public_profile");
    }
}
