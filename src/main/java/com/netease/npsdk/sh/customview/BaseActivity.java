package com.netease.npsdk.sh.customview;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the SDK's activities: clicks come through onNoDoubleClick, with those within 500 ms of
 * the previous one dropped, as in BaseFragment.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    private final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;

    /**
     * Full screen without a title bar; call it before setContentView.
     */
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            onNoDoubleClick(v);
        }
        lastClickTime = currentTime;
    }

    /**
     * Subclasses override this instead of onClick to get debounced clicks.
     */
    public void onNoDoubleClick(View v) {

    }
}
