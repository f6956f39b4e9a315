/*
 * Checks what NPSDKHelper.init leaves in LoginInfo, GoogleConfigs and IUtils after fetching the
 * server's init config, and how login behaves when init has failed or has not run. Each test
 * resets npsdk and sets the server's config first.
 */
package com.netease.npsdk.helper;

import static com.netease.npsdk.CoreTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.npsdk.CoreTestSupport;
import com.netease.npsdk.CoreTestSupport.Recorder;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AccountServer;

/** NPSDKHelper.init fetches the init config from the server into LoginInfo. */
@RunWith(RobolectricTestRunner.class)
public class NPSdkInitTest {

    @Test
    public void initFetchesLoginTypesAgreementNoticeAndAreaCode() throws Exception {
        AccountServer.Config config = new AccountServer.Config();
        // Only these three fields change from the config defaults; every other value asserted
        // below comes from the server's defaults.
        config.areaCode = "852";
        config.mType = 3;
        config.noticeVersion = 7;
        CoreTestSupport.reset(config);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        NPSDKHelper.init(activity);
        await(() -> NPConst.INIT_SUCCESS);

        List<Integer> types = new ArrayList<>();
        for (LoginType t : LoginInfo.mListLoginTypes) {
            types.add(t.getType());
        }
        // The list is compared in order, so the types must keep the order the server sends them
        // in.
        assertEquals(List.of(5, 3, 8, 9, 1, 7), types);
        assertEquals(6, LoginInfo.mListPayTypes.size());
        assertEquals(12, LoginInfo.mListPayTypes.get(0).getType());
        // The Google client id comes from the init config too.
        assertEquals("standin-google-client", GoogleConfigs.CLIENT_ID);
        assertEquals(1, LoginInfo.mAgreeMentVersion);
        assertTrue(LoginInfo.mAgreeMentUrl.endsWith("/pages/agreement"));
        // mType and the notice version come back as set above, 3 and 7.
        assertEquals(3, LoginInfo.mType);
        assertEquals(7, LoginInfo.mAnnouncementVersion);
        assertTrue(LoginInfo.mAnnouncementUrl.endsWith("/pages/notice"));
        assertEquals(24, LoginInfo.mInterval);
        assertEquals("852", LoginInfo.mAreaCode);
        assertEquals(1001, IUtils.getMiddleAppid());
    }

    @Test
    public void noLoginTypeFailsInitAndTheLogin() throws Exception {
        AccountServer.Config config = new AccountServer.Config();
        // An empty login-type list is expected to make init fail.
        config.loginTypes.clear();
        CoreTestSupport.reset(config);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder listener = new Recorder();

        NPSDKHelper.init(activity);
        // login is called without waiting for init, so it is login that reports init's failure to
        // the listener.
        NPSDKHelper.login(activity, listener);
        await(() -> listener.last() != null);

        assertEquals("loginFail init_fail", listener.last());
        assertFalse(NPConst.INIT_SUCCESS);
    }

    @Test
    public void aLoginBeforeInitShowsTheInitFailure() throws Exception {
        CoreTestSupport.reset(new AccountServer.Config());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // No init has run after the reset, so INIT_SUCCESS is false when login is reached directly
        // through NPUserCenter.
        NPUserCenter.instance().login(activity, new Recorder());

        // The expected text is looked up by resource name through ResourceUtils, the same lookup
        // npsdk uses.
        assertEquals(ResourceUtils.getString(activity, "toastmsg_init_fail"), ShadowToast.getTextOfLatestToast());
    }
}
