/*
 * Checks what a new start does with the login the SDK saved. With a live session it logs in again
 * without showing a screen; with a session the server does not accept, it drops the saved login
 * and shows the login screens. Each test starts from reset(noGate()) and reads the outcome from
 * the game Recorder and AccountUtil.
 */
package com.netease.npsdk.usercenter;

import static com.netease.npsdk.CoreTestSupport.await;
import static com.netease.npsdk.CoreTestSupport.noGate;
import static com.netease.npsdk.CoreTestSupport.reset;
import static com.netease.npsdk.CoreTestSupport.startAndLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.FragmentManager;

import com.netease.npsdk.CoreTestSupport.Recorder;
import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.IUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Auto-login: the next start logs in with the saved session, or drops it once the session ended. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Recorder game = new Recorder();

    @Test
    public void accountLoginThenAutoLoginWithTheSavedSession() throws Exception {
        long id = reset(noGate()).addAccount("ann@example.com", "pw-ann");
        Activity activity = startAndLogin(game);

        BoltrendLoginUtils.getInstance().onLogin(activity, "ann@example.com", "pw-ann", LoginConst.LOGIN_TYPE_EMAIL_PSWD);
        await(() -> game.last() != null);
        assertEquals("loginSuccess " + id + " ann@example.com", game.last());
        assertTrue(IUtils.getLoginFlag());

        // the next start logs in with the saved uid and session, no screen
        reset(noGate());
        Recorder next = new Recorder();
        startAndLogin(next);
        assertEquals("ann@example.com", NPUserCenter.instance().accountList.getFirst().getAccount());
        await(() -> next.last() != null);
        assertEquals("loginSuccess " + id + " ann@example.com", next.last());
    }

    @Test
    public void autoLoginWithAnEndedSessionDropsTheSavedLogin() throws Exception {
        long id = reset(noGate()).addAccount("cy@example.com", "pw-cy");
        Activity before = Robolectric.buildActivity(Activity.class).setup().get();
        // Saves a login whose session the server never issued, then clears UserInfo, so only the
        // saved copy can drive the next start.
        UserInfo.setUserId(id);
        UserInfo.setSessionId("ended-session");
        UserInfo.setLoginType(LoginConst.LOGIN_TYPE_EMAIL_PSWD);
        UserInfo.setAccount("cy@example.com");
        AccountUtil.recordAccount(before, true);
        UserInfo.clear();

        Activity activity = startAndLogin(game);
        // Waits for the saved flag to drop, which marks that the auto-login was refused.
        await(() -> !AccountUtil.getLoginFlag(activity));

        // The saved token is emptied, the second-login and e-mail login screens are shown, and the
        // game hears nothing, neither success nor failure.
        assertEquals("", AccountUtil.getLoginToken(activity));
        FragmentManager fm = activity.getFragmentManager();
        assertNotNull(fm.findFragmentByTag("SecondLoginFragment"));
        assertNotNull(fm.findFragmentByTag("NeEmailLoginFragment"));
        assertTrue(game.events.isEmpty());
    }
}
