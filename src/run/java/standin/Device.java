package standin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.BillingStandIn;
import com.netease.npsdk.sh.floatview.FloatViewService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device gives the app under Robolectric, shared by the tests and the run: the stand-in
 * account/pay server on this machine, the Play billing binder for the billing bind intent, and the
 * float-view binder for the app's own FloatViewService.
 */
public final class Device {
    /**
     * Started once per JVM and shared by every test and the run; tests change its config, not the
     * server.
     */
    private static AccountServer server;

    private Device() {
    }

    /** Starts the stand-in server once, on the port of the npsdk.server setting. */
    public static synchronized AccountServer server() throws java.io.IOException {
        if (server == null) {
            // Only the port of the URL is used; a URL with no port gives -1.
            String url = System.getProperty("npsdk.server", "http://127.0.0.1:" + AccountServer.DEFAULT_PORT);
            server = AccountServer.start(java.net.URI.create(url).getPort());
        }
        return server;
    }

    /** Registers a billing stand-in for the bind intent boltrendSdk and IabHelper use. */
    public static BillingStandIn billing() {
        Application app = RuntimeEnvironment.getApplication();
        // A new instance each call, so products added to an earlier one are not there.
        BillingStandIn billing = new BillingStandIn();
        // The bind is matched on this intent, action and package both.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
        return billing;
    }

    /** Binds the app's FloatViewService as the system would: created, and its binder handed out. */
    public static void floatService() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService runs onCreate; onBind is called once here, so every bind gets the same
        // binder.
        FloatViewService service = Robolectric.setupService(FloatViewService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                service.onBind(new Intent(app, FloatViewService.class)));
    }
}
