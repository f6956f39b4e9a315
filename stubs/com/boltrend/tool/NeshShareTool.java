// Stand-in for the share tool com.boltrend.tool.NeshShareTool: shares a web page by handing it to
// the platform's app with ACTION_SEND. Without that app the share fails; either way it finishes.
package com.boltrend.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.boltrend.tool.share.PlatformType;
import com.boltrend.tool.share.ShareContent;
import com.boltrend.tool.share.ShareType;
import com.boltrend.tool.share.callback.BoltrendShareListener;

public class NeshShareTool {
    private final Context context;

    private NeshShareTool(Context context) {
        this.context = context;
    }

    public static NeshShareTool getInstance(Context context) {
        return new NeshShareTool(context);
    }

    public void shareToPlatform(ShareContent content, ShareType type, PlatformType platform, BoltrendShareListener listener) {
        try {
            context.getPackageManager().getPackageInfo(platform.appPackage, 0);
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(platform.appPackage)
                    .putExtra(Intent.EXTRA_SUBJECT, content.getTitle()).putExtra(Intent.EXTRA_TEXT, content.getUrl());
            if (!(context instanceof Activity)) {
                send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(send);
            listener.onShareSuccess();
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            listener.onShareFail();
        }
        listener.onFinish();
    }
}
