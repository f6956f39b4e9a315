/*
 * Stand-in for the Play expansion downloader library's download service. A download needs a
 * licence first; the licence server stand-in refuses every request, so each start or continue ends
 * in STATE_FAILED_UNLICENSED, reported to the registered client. Nothing here completes a download.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {
    private static final String TAG = "DownloaderService";

    private int state = IDownloaderClient.STATE_IDLE;
    private Messenger client;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                    client = msg.replyTo;
                    report();
                    break;
                case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                    Log.i(TAG, "download flags " + msg.arg1);
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
                    Log.i(TAG, "continue requested");
                    checkLicence();
                    break;
            }
        }
    });

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    public abstract String getPublicKey();

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkLicence();
        return START_NOT_STICKY;
    }

    /** The licence server stand-in always refuses, so the download never starts. */
    private void checkLicence() {
        Log.i(TAG, "licence check refused");
        state = IDownloaderClient.STATE_FAILED_UNLICENSED;
        report();
    }

    private void report() {
        if (client == null)
            return;
        try {
            client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
        } catch (RemoteException e) {
            client = null;
        }
    }
}
