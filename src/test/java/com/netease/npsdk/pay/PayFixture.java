package com.netease.npsdk.pay;

import android.app.Activity;

import com.netease.npsdk.CoreTestSupport;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.IUtils;

import standin.AccountServer;

/** The game's side of npsdk for the pay tests. */
final class PayFixture {
    private PayFixture() {
    }

    /** npsdk started with this config (from CoreTestSupport.noGate()); a new e-mail account logs in when asked. */
    static Activity start(AccountServer.Config config, boolean logIn) throws Exception {
        AccountServer server = CoreTestSupport.reset(config);
        // This recorder is dropped; the login below is awaited through the login flag.
        Activity game = CoreTestSupport.startAndLogin(new CoreTestSupport.Recorder());
        if (logIn) {
            // nanoTime keeps each address new, since the server and its accounts outlive a test.
            String email = "payer" + System.nanoTime() + "@example.com";
            server.addAccount(email, "secret");
            BoltrendLoginUtils.getInstance().onLogin(game, email, "secret", 3);
            CoreTestSupport.await(IUtils::getLoginFlag);
        }
        return game;
    }
}
