/*
 * Robolectric tests that drive SplashActivity on the paused main looper, moving its virtual clock
 * forward to check when it starts UnityPlayerActivity and with what extras. With the six
 * permissions granted, the game starts between 2900 and 3100 ms and carries the launch URI.
 * Without them, the splash first opens PermissionActivity, and after a full denial the game still
 * starts. onNewIntent starts the game without any clock advance.
 */
package com.zalbefen.sdk.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.netease.opcd.mitrasphere.UnityPlayerActivity;
import com.yanzhenjie.permission.PermissionActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The shadow of this shared application records the activities that are started, and
     * getNextStartedActivity hands them back in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void waitFor(long millis) {
        // Runs the main-looper tasks that fall due within this span of virtual time, so delayed
        // posts fire without any real sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertGameStarted(SplashActivity splash, Intent game) {
        assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void grantedPermissionsStartTheGameWithTheLaunchData() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("mitratc://gift?code=42"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        waitFor(2900);
        // Nothing has started by 2900 ms; getNextStartedActivity returns null when nothing has
        // been started.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // 200 ms more makes 3100 in all, so the handoff is pinned between 2900 and 3100 ms.
        waitFor(200);
        Intent game = shadowOf(app).getNextStartedActivity();
        assertGameStarted(splash, game);
        // The launch Uri arrives in its string form under the data extra.
        assertEquals("mitratc://gift?code=42", game.getStringExtra("data"));
    }

    @Test
    public void deniedPermissionsStillStartTheGame() {
        // No permissions are granted and there is no launch intent, so there is no data to
        // forward.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(3000);
        // At 3000 ms the splash has started PermissionActivity to ask for permissions, not the
        // game.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());

        // The recorded intent is built into a real PermissionActivity so that its permission
        // request can be read from its shadow.
        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.GET_ACCOUNTS));
        // One PERMISSION_DENIED for each requested permission, giving an array the same length as
        // the request for onRequestPermissionsResult.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        waitFor(1000);

        Intent game = shadowOf(app).getNextStartedActivity();
        assertGameStarted(splash, game);
        // With no launch intent, the game intent carries no extras at all.
        assertEquals(null, game.getExtras());
    }

    @Test
    public void aNewIntentsExtrasAreForwardedToTheGame() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No waitFor follows, so the new intent's extras reach the game within this call.
        splash.onNewIntent(new Intent().putExtra("push", "event7"));
        Intent game = shadowOf(app).getNextStartedActivity();
        assertGameStarted(splash, game);
        assertEquals("event7", game.getStringExtra("push"));
    }
}
