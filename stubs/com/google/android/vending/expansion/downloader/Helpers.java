/*
 * Stand-in for the Play expansion downloader library's helpers. The library's state texts are
 * merged into the app's resources (values/strings_hub.xml), as a library's resources are.
 */
package com.google.android.vending.expansion.downloader;

import com.boltrend.mitratc.R;

public class Helpers {
    public static int getDownloaderStringResourceIDFromState(int state) {
        switch (state) {
            case IDownloaderClient.STATE_IDLE:
                return R.string.obb_state_idle;
            case IDownloaderClient.STATE_COMPLETED:
                return R.string.obb_state_completed;
            case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
                return R.string.obb_state_need_cellular;
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                return R.string.obb_state_unlicensed;
            default:
                return R.string.obb_state_unknown;
        }
    }
}
