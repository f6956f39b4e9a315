/*
 * A white splash screen that, when the splash stops, reads an activity class name from the
 * obbDownloader_activity manifest meta-data, starts that activity and finishes itself.
 */
package com.zalbefen.sdk.boltrendNmd;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.netease.nusdk.helper.NEOnlineSplashActivity;

public class BolTrendSplashActivity extends com.netease.nusdk.helper.NEOnlineSplashActivity {


	@Override
	public void onSplashStop() {

        // If the meta-data is absent, the empty default makes Class.forName fail; the exception is
        // only printed, so the splash stays open.
        try {
			// The activity to launch after the splash is configured in the manifest meta-data
			String cls = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("obbDownloader_activity", "");

			startActivity(new Intent(BolTrendSplashActivity.this, Class
					.forName(cls)));
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}

}
