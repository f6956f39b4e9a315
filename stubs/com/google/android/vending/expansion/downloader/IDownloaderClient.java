/*
 * Stand-in for the Play expansion downloader library: the client side (an activity) that the
 * download service reports to.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
    int STATE_IDLE = 1;
    int STATE_COMPLETED = 2;
    int STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION = 3;
    /** The licence check refused the download. */
    int STATE_FAILED_UNLICENSED = 4;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
