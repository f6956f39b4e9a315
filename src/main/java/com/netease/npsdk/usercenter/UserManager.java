package com.netease.npsdk.usercenter;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.helper.NPInfoListener;

import java.util.Map;

/**
 * Entry points the game calls for the account SDK. Call init first; login and the other calls
 * depend on what it sets up.
 */
public interface UserManager {

    /**
     * 初始化sdk
     *
     * @param context context
     */
    void init(Context context);

    /**
     * 开始登录
     *
     * @param activity       activity
     * @param loginListener      回调接口
     */
    void login(Activity activity, NPLoginListener loginListener);

    /**
     * 退出登录
     *
     * @param activity activity
     */
    void logout(Activity activity);

    /**
     * 实名注册
     *
     * @param activity activity
     * @param name     用户姓名
     * @param iDNum     用户身份证号
     */
    void realNameRegister(Activity activity, String name, String mobileNum, String iDNum
                          , NPRealNameRegListener listener);
    /**
     * 提交用户角色数据
     *
     * @param activity activity
     * @param info role info
     * @param callback CallbackInterface
     */
    void submitRoleInfo(Activity activity, NPRoleInfo info, NPSubmitRoleListener callback);

    /**
     * 查询用户防沉迷状态及在线时长
     *
     * @param activity activity
     * @param listener NPInfoListener
     */
    void antiAddictionQuery(Activity activity, NPInfoListener listener);

    /**
     * 显示悬浮框
     *
     * @param activity activity
     */
    void showFloatView(Activity activity, int mode);

    /**
     * 隐藏悬浮框
     *
     * @param activity activity
     */
    void hideFloatView(Activity activity);

    /**
     * 退出渠道中心
     *
     * @param activity activity
     */
    void exit(Activity activity);

    /**
     * 使用渠道中心
     *
     * @param activity activity
     */
    void enterUserPlatform(Activity activity);

    /**
     * 扩展信息
     */
    void extendFunction(Activity activity,Map<String, String> map);

    /**
     * Whether the float window is currently shown; callers use it to avoid showing it twice.
     */
    boolean isFloatOpen();
    boolean isLogined();
    void switchAccount(Activity activity);
    void showUserCenter(Activity activity);
    void bindAccount(Activity activity, NPBindAccountListener listener);
    /**
     * Lifecycle hooks to be forwarded from the host activity: pause hides the float, resume may
     * show it, and destroy releases the service binding and the receiver.
     */
    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
