/*
 * Shows a short toast made of the localized "toastmsg_user_logined" string, a space and the user
 * name from UserInfo.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.widget.Toast;

import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * The "logged in" toast at the end of a login.
 */
public class ToastUtils {
    private final Context context;

    private ToastUtils(Context context) {
        this.context = context;
    }

    /**
     * Each call returns a new instance holding the given context; nothing is cached.
     */
    public static ToastUtils getInstance(Context context) {
        return new ToastUtils(context);
    }

    /**
     * The name is read when show runs, so after UserInfo.clear() the toast shows the string
     * followed by a single space.
     */
    public void show() {
        Toast.makeText(context, ResourceUtils.getString(context, "toastmsg_user_logined") + " " + UserInfo.getUserName(),
                Toast.LENGTH_SHORT).show();
    }
}
