/*
 * Robolectric tests for the ObbDownloader screen. Without storage and phone-state permissions, a
 * dialog comes before the layout, and its neutral button brings the layout and a write-storage
 * request. The download button starts ObbDownloadService, which is bound in-process here so that
 * its state callbacks reach the screen. Progress sets the text and the bar, and completion hands
 * over to SplashActivity.
 */
package com.zalbefen.sdk.obbdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.boltrend.mitratc.R;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.zalbefen.sdk.myapplication.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ObbDownloaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a new activity and takes it through create, start and resume.
     */
    private static ObbDownloader downloadScreen() {
        return Robolectric.buildActivity(ObbDownloader.class).setup().get();
    }

    private static String text(ObbDownloader activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main-looper tasks already due without moving the clock, so posted UI updates land
     * before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void missingPermissionsShowTheDialogBeforeTheDownloadScreen() {
        // storage and phone state not granted
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.INTERNET};
        // With only INTERNET declared, the screen holds back its layout, so the button does not
        // exist yet.
        ObbDownloader activity = downloadScreen();
        assertNull(activity.findViewById(R.id.odButton));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // After the neutral button is clicked and the looper idles, the layout is in place and a
        // permission request has been made.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();

        assertEquals(app.getString(R.string.obb_download), ((TextView) activity.findViewById(R.id.odButton)).getText().toString());
        // Only write-storage is requested at this point, not phone state.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void theButtonsDownloadIsRefusedByTheLicenceCheckAndCellularResumesIt() {
        // The service is created in-process, and binding its component hands back this instance's
        // own binder, so the activity talks to it directly.
        ObbDownloadService service = Robolectric.setupService(ObbDownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ObbDownloadService.class),
                service.onBind(new Intent(app, ObbDownloadService.class)));
        ObbDownloader activity = downloadScreen();

        activity.findViewById(R.id.odButton).performClick();
        // The click only records the service start; the test then runs onStartCommand by hand with
        // startId 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ObbDownloadService.class.getName(), started.getComponent().getClassName());
        idle();
        service.onStartCommand(started, 0, 1);
        idle();
        assertEquals("开始下载", text(activity, R.id.odTextView));
        // Under test the licence check refuses, so the state line shows the unlicensed text.
        assertEquals(app.getString(R.string.obb_state_unlicensed), text(activity, R.id.odTextState));

        // The log is cleared so that the service's next two DownloaderService lines sit at indices
        // 0 and 1.
        ShadowLog.clear();
        // This paused state brings up a dialog about using cellular data; the next line presses
        // its positive button.
        activity.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION);
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting sets the download flags to 1 and then asks the service to continue, in that
        // order.
        assertEquals("download flags 1", ShadowLog.getLogsForTag("DownloaderService").get(0).msg);
        assertEquals("continue requested", ShadowLog.getLogsForTag("DownloaderService").get(1).msg);
        // After the continue, the state line ends on the unlicensed text.
        assertEquals(app.getString(R.string.obb_state_unlicensed), text(activity, R.id.odTextState));
    }

    @Test
    public void progressUpdatesTextAndBarAndCompletionStartsTheGame() {
        ObbDownloader activity = downloadScreen();
        ProgressBar bar = activity.findViewById(R.id.odProgressBar);

        // 200 MiB in total (200L << 20), 50 MiB done, 150000 ms left and a speed of 320.5.
        activity.onDownloadProgress(new DownloadProgressInfo(200L << 20, 50L << 20, 150000, 320.5f));
        idle();
        // Worked through: 50 of 200 gives 25 on the bar; 320.5 is shown cut down to 320, and
        // 150000 ms (2.5 minutes) shows as 2 minutes.
        assertEquals("50MB/200MB,320 KB/s,time remaining:2 minutes", text(activity, R.id.odTextView));
        assertEquals(25, bar.getProgress());

        activity.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        idle();
        assertEquals(100, bar.getProgress());
        assertEquals(app.getString(R.string.obb_state_completed), text(activity, R.id.odTextState));
        // Completion starts SplashActivity and finishes the download screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
