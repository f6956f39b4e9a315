/*
 * Checks that BolTrendSplashActivity shows its first splash image, moves to the second as its fade
 * animations play, and then starts ObbDownloader and finishes. Robolectric plays the animations
 * only once the activity is visible, so the state is checked before and after
 * controller.visible(), with the clock read on both sides.
 */
package com.zalbefen.sdk.boltrendNmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.boltrend.mitratc.R;
import com.zalbefen.sdk.obbdownloader.ObbDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BolTrendSplashActivityTest {

    /**
     * Depends on the exact view nesting: the content view holds a frame, whose first child is a
     * group whose first child is the ImageView. A changed layout makes this throw
     * ClassCastException or NullPointerException. The drawable's resource id tells which splash
     * image is showing.
     */
    private static int shownImage(BolTrendSplashActivity activity) {
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsEachSplashImageThenStartsTheObbDownloader() {
        ActivityController<BolTrendSplashActivity> controller = Robolectric.buildActivity(BolTrendSplashActivity.class)
                .create().start().resume();
        BolTrendSplashActivity activity = controller.get();
        assertEquals(R.drawable.sfonlie_splash_image_0, shownImage(activity));
        // Nothing is started until the animations have run.
        assertNull(shadowOf(activity).getNextStartedActivity());
        long shown = SystemClock.uptimeMillis();

        // on screen, Robolectric plays the fade animations through to their ends
        controller.visible();
        assertEquals(R.drawable.sfonlie_splash_image_1, shownImage(activity));
        // At least 4000 ms (2 × 2000) of uptime must pass while the animations run.
        assertTrue(SystemClock.uptimeMillis() - shown >= 2 * 2000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ObbDownloader.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
