/*
 * Configures the expansion downloader library's service for this app, naming AlarmReceiver as the
 * receiver it schedules and supplying the salt and public key it reads.
 */
package com.zalbefen.sdk.obbdownloader;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ObbDownloadService extends DownloaderService {
	@Override
	public byte[] getSALT() {	
		return new byte[] {
			0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0,
			0, 0, 0, 0
		};	   
	}

	@Override
	public String getAlarmReceiverClassName() {
		return AlarmReceiver.class.getName();
	}

	@Override
	public String getPublicKey() {
		return "YOUR_BASE64_LICENSE_PUBLIC_KEY";
	}

}
