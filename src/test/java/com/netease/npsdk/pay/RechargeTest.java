/*
 * Checks that the currency and wallet recharges and the gift-code check reach the account server
 * from Device, and that each answer comes back through a listener. Before each test, a fresh
 * server and game activity are made. Pay answers are queued as strings in results, and next()
 * takes the oldest once one has arrived. The tests must therefore consume every answer in order
 * before checking the next call.
 */
package com.netease.npsdk.pay;

import static com.netease.npsdk.CoreTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.netease.npsdk.CoreTestSupport;
import com.netease.npsdk.helper.NPSDKHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AccountServer;
import standin.Device;

/** Recharges and gift codes reach the server and the listener hears its answer. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * Pay answers in arrival order, as "paid <orderId>" or "<code> <msg>". Both recharge calls
     * share this list.
     */
    private final List<String> results = new ArrayList<>();
    private final NPPayListener listener = new NPPayListener() {
        public void paySuccess(String orderId) {
            results.add("paid " + orderId);
        }

        public void payFail(int errorCode, String msg) {
            results.add(errorCode + " " + msg);
        }
    };
    private Activity game;
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = Device.server();
        game = PayFixture.start(CoreTestSupport.noGate(), true);
    }

    private String next() {
        // Blocks until an answer is queued, then removes the oldest, so each call consumes exactly
        // one answer.
        await(() -> !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void rechargesSendTheirOrderTypeAndAnswerUnpaid() {
        // The nanoTime suffix keeps order ids apart between runs, so server.order finds only this
        // recharge.
        String currency = "rc-" + System.nanoTime();
        NPSDKHelper.rechargeCurrency(game, currency, listener);
        assertEquals("3 unpaid", next());
        // The server records type 1 for a currency recharge and type 2 for a wallet recharge.
        assertEquals(1, server.order(currency).type);

        String wallet = "rw-" + System.nanoTime();
        NPSDKHelper.rechargeWallet(game, wallet, listener);
        assertEquals("3 unpaid", next());
        assertEquals(2, server.order(wallet).type);
    }

    @Test
    public void giftCodeIsAcceptedOrRefused() {
        server.addGiftCode("WELCOME");
        List<String> answers = new ArrayList<>();
        for (String code : new String[] {"WELCOME", "NOSUCHCODE"}) {
            // Size before the call. The await below waits for this code's answer before the next
            // code is tried, which keeps answers in loop order.
            int asked = answers.size();
            NPSDKHelper.checkGiftCode(game, code, (c, msg) -> answers.add(c + " " + msg));
            await(() -> answers.size() > asked);
        }
        assertEquals("[0 gift code accepted, 4 unknown gift code]", answers.toString());
    }
}
