/*
 * Helpers that operate the login screens from tests. start clears stored login state before
 * starting, and screen and shown find the open fragment of an exact class. view and type address
 * views by resource name. tap, click and clickLabel press a view with at least 510 ms between
 * taps, then run queued main-looper work. Labels are found by walking a fragment's view tree for
 * TextViews.
 */
package com.netease.npsdk.sh.login;

import static com.netease.npsdk.CoreTestSupport.idle;
import static com.netease.npsdk.CoreTestSupport.reset;
import static com.netease.npsdk.CoreTestSupport.startAndLogin;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.utils.GuestAccountUtils;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import standin.AccountServer;

/** Drives npsdk's login screens as a player does. */
public final class LoginUi {
    private LoginUi() {
    }

    /** npsdk started with no stored login, and the game's NPSDKHelper.login made. */
    public static Activity start(AccountServer.Config config, NPLoginListener game) throws Exception {
        // Resets first, then clears the account prefs and the guest token, so startAndLogin finds
        // no stored login and opens a root screen rather than history.
        reset(config);
        RuntimeEnvironment.getApplication().getSharedPreferences("npsdk_account", Context.MODE_PRIVATE).edit().clear().commit();
        GuestAccountUtils.saveGuestToken(RuntimeEnvironment.getApplication(), "");
        return startAndLogin(game);
    }

    /** The open screen of that class, or null. */
    public static <T extends Fragment> T screen(Activity a, Class<T> type) {
        for (Fragment f : a.getFragmentManager().getFragments()) {
            // Requires the exact class, not a subclass, and skips fragments being removed, so a
            // screen the last tap closed counts as gone.
            if (f.getClass() == type && f.isAdded() && !f.isRemoving()) {
                return type.cast(f);
            }
        }
        return null;
    }

    public static <T extends Fragment> T shown(Activity a, Class<T> type) {
        T f = screen(a, type);
        assertNotNull(type.getSimpleName() + " not shown", f);
        return f;
    }

    public static View view(Fragment f, String id) {
        // Ids are looked up by resource name through ResourceUtils, so the fragment must be
        // attached and have a view.
        return f.getView().findViewById(ResourceUtils.getResourceId(f.getActivity(), id));
    }

    public static void type(Fragment f, String id, String text) {
        ((TextView) view(f, id)).setText(text);
    }

    private static long lastTap;

    /** Taps a view, past the screens' guard against taps within 500 ms (of real time). */
    public static void tap(View v) {
        // For example, if the last tap was at t and now is t+200, this sleeps 310 ms, ending 10 ms
        // past the 500 ms guard.
        long wait = lastTap + 510 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        v.performClick();
        // The time is taken after the click, so the spacing is measured from this tap's end.
        lastTap = System.currentTimeMillis();
        idle();
    }

    public static void click(Fragment f, String id) {
        tap(view(f, id));
    }

    /** Taps the login type (or history row) with that label. */
    public static void clickLabel(Fragment f, String label) {
        for (TextView tv : texts(f.getView())) {
            if (label.contentEquals(tv.getText())) {
                // When the TextView has no listener itself, the tap goes to its parent, the row
                // holding the label.
                tap(tv.hasOnClickListeners() ? tv : (View) tv.getParent());
                return;
            }
        }
        throw new AssertionError(label + " not on " + f.getClass().getSimpleName());
    }

    /** The labels of the login types a screen lists. */
    public static List<String> types(Fragment f) {
        List<String> labels = new ArrayList<>();
        // Reads labels from the more_types container only, depth first in view order.
        for (TextView tv : texts(view(f, "more_types"))) {
            labels.add(tv.getText().toString());
        }
        return labels;
    }

    /**
     * Collects depth first; a TextView is added as itself without looking inside it.
     */
    private static List<TextView> texts(View v) {
        List<TextView> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
