/*
 * Handles alarm broadcasts that the expansion downloader library schedules, restarting
 * ObbDownloadService with the received intent if the library finds a download still needed.
 */
package com.zalbefen.sdk.obbdownloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Log.e(ObbDownloader.OBB_TAG, "AlarmReceiver startDownloadServiceIfRequired");
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context,
					intent, ObbDownloadService.class);
		} catch (PackageManager.NameNotFoundException e) {
			
			// A failed package lookup is only printed, and the broadcast ends there.
			e.printStackTrace();
		}

	}
}
