/*
 * Shows a splash layout, hides the system bars, and after a fixed delay asks for runtime
 * permissions before launching the game activity, whatever the user answers. onCreate posts the
 * delayed task, and that task requests permissions only while this activity is not finishing. Both
 * the grant and the denial callbacks hand off to StartGameWithIntent, which forwards extras or the
 * launch data string to the game activity and then finishes the splash. An intent delivered to a
 * running splash skips the wait and launches at once with that intent's extras.
 */
package com.zalbefen.sdk.myapplication;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class SplashActivity extends Activity {
    /**
     * Delay in milliseconds before the permission request, so the splash stays up for 3 seconds.
     */
    private final int SPLASH_DELAY_LENGTH = 3000;
    /** The application that holds this process's ActivityCallback. */
    private static Application callbackApplication;

    // 请求权限
    private void requestPermission(String[]... permissions) {
        // Asks for a fixed set of six permissions; the result never blocks the launch, since grant
        // and denial both end in StartGameWithIntent(null).
        AndPermission.with(this)
                .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_COARSE_LOCATION)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // A null intent makes StartGameWithIntent fall back to the data string of
                        // the intent that opened this activity.
                        StartGameWithIntent(null);
                    }
                }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                // Denied permissions are only logged before the game starts anyway.
                for (String permission : permissions) {
                    Log.d("Permission Denied:", permission);
                }
                StartGameWithIntent(null);
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime, so this class does not refer to the app's
        // generated R class.
        int layoutId = getResources().getIdentifier("activity_main", "layout", getPackageName());
        setContentView(layoutId);

        // The callback is registered once per process (per application), however often this
        // activity is created.
        if (callbackApplication != getApplication()) {
            callbackApplication = getApplication();
            getApplication().registerActivityLifecycleCallbacks(new ActivityCallback());
        }
        hideNavigationBar();

        // Nothing else in onCreate starts the game; this delayed task is the only path unless
        // onNewIntent arrives first.
        delayStartGameActivity();
    }

    /**
     * Fades the splash icon in over 2000 ms and, when the fade ends, schedules the same delayed
     * permission-and-launch step. If SplashIcon is not in the current layout, it inflates the
     * fallback layout and takes its first child as the icon, which the cast assumes is an
     * ImageView.
     */
    private void appendAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setRepeatMode(Animation.REVERSE); //渐变动画重复时方向
        alphaAnimation.setRepeatCount(0); //不重复
        alphaAnimation.setDuration(2000); //完成动画的持续时间

        ImageView imageView = findViewById(getResources().getIdentifier("SplashIcon", "id", getPackageName()));
        if (imageView == null) {
            //没拿到默认的闪屏，重新加载进来
            int layoutId = getResources().getIdentifier("u8_splash_layout", "layout", getPackageName());
            LayoutInflater inflater = LayoutInflater.from(this);
            RelativeLayout rootView = (RelativeLayout) inflater.inflate(layoutId, null);
            imageView = (ImageView) rootView.getChildAt(0);
        }
        imageView.setAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() { //监听动画
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) { startGameActivity(); }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    /**
     * Does not start the game directly: it schedules the delayed permission step, so the launch
     * comes 3000 ms later.
     */
    private void startGameActivity() {
        try {
            delayStartGameActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void delayStartGameActivity() {
        // A Handler built without a Looper binds to the calling thread's looper, here the main
        // thread, so run executes on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // A splash already finished (a new intent started the game, or the user left)
                    // asks nothing and starts nothing.
                    if (!isFinishing())
                        requestPermission();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, SPLASH_DELAY_LENGTH);
    }

    /**
     * Launches the game at once with the new intent; the finish inside StartGameWithIntent then
     * makes the still-pending delayed task skip its permission request.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Log.d("SplashActivity", "onNewIntent");
        StartGameWithIntent(intent);
    }

    /**
     * Extras from the passed intent take priority; otherwise a non-empty data string from this
     * activity's launch intent is copied under the key "data". The target class is loaded by name,
     * so if it cannot be found the exception is only printed, finish is skipped and the splash
     * stays open.
     */
    private void StartGameWithIntent(Intent intentParam) {
        try {
            Intent intent = new Intent(this,Class.forName("com.netease.opcd.mitrasphere.UnityPlayerActivity"));
            if (intentParam !=null && intentParam.getExtras() != null) {
                Log.d("SplashActivity", "intent.getExtras:" + intentParam.getExtras());
                intent.putExtras(intentParam.getExtras());
            } else if (this.getIntent().getDataString() != null && !this.getIntent().getDataString().isEmpty()) {
                Log.d("SplashActivity", "intent.getDataString:" + this.getIntent().getExtras());
                intent.putExtra("data", this.getIntent().getDataString());
            }
            startActivity(intent);
            // Finishing after the start keeps Back from returning to the splash and makes
            // isFinishing true for the pending delayed task.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //隐藏底部导航栏
    private void hideNavigationBar(){

        // Versions 12 to 18 hide the navigation bar; 19 and up get sticky immersive mode hiding
        // both bars.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // The layout flags let content draw under the bars, so hiding them does not resize the
            // layout; with IMMERSIVE_STICKY a swipe shows the bars only briefly.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    |View.SYSTEM_UI_FLAG_FULLSCREEN;
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
