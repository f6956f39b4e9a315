/*
 * Shows one tappable text button in a system overlay window above other apps and removes it again.
 * A client binds, gets the service instance through FloatViewBinder.getService, then calls
 * showFloat and hideFloat on it. floatView is the state both methods share: it is non-null exactly
 * while the button is attached, so a second show adds nothing and a second hide does nothing.
 * Destroying the service runs hideFloat, so the window manager is not left holding the view.
 */
package com.netease.npsdk.sh.floatview;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Floating button over the game, shown and hidden by NPUserCenter through the binder; a tap opens
 * the user centre.
 */
public class FloatViewService extends Service {
    /**
     * Fetched only inside showFloat, so it is null until the first show; hideFloat uses it only
     * when floatView is set, which happens in that same call.
     */
    private WindowManager windowManager;
    private View floatView;

    public class FloatViewBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new FloatViewBinder();
    }

    public void showFloat() {
        if (floatView != null) {
            return;
        }
        TextView button = new TextView(this);
        button.setText(ResourceUtils.getString(this, "ne_sh_float_user"));
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(ResourceUtils.getDrawableId(this, "ne_sh_float_icon"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NPUserCenter.instance().viewUserInfo(FloatViewService.this);
            }
        });
        // Android O and later accept only TYPE_APPLICATION_OVERLAY for app overlays, while older
        // versions use TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // No x or y is set, so the button sits at the top-left corner of the screen.
        lp.gravity = Gravity.START | Gravity.TOP;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(button, lp);
        // Assigned only after addView returns, so if addView throws, floatView stays null and a
        // later showFloat tries again.
        floatView = button;
    }

    public void hideFloat() {
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    @Override
    public void onDestroy() {
        hideFloat();
        super.onDestroy();
    }
}
