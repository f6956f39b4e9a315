/*
 * Checks for the main expansion (OBB) file and either jumps to the game activity named in the
 * manifest meta-data or shows a download screen. onCreate first checks three permissions; if any
 * is missing, it shows a notice that cannot be cancelled, and its button runs the same
 * check-then-layout path as the direct case. The download button starts ObbDownloadService through
 * the library's marshaller and connects a client stub, which routes service callbacks to
 * onServiceConnected, onDownloadStateChanged and onDownloadProgress. When the download completes,
 * the activity disconnects and opens the game activity; the stub is reconnected 2 s after each
 * resume and disconnected on stop.
 */
package com.zalbefen.sdk.obbdownloader;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.boltrend.mitratc.R;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ObbDownloader extends Activity implements IDownloaderClient {
    /**
     * Public log tag, also used by AlarmReceiver.
     */
    public static String OBB_TAG = "ObbDownloader";
    /**
     * Null until a button press starts a download the library says is required, which is why
     * onResume, onStop and onServiceConnected test it for null.
     */
    private IStub mDownloaderClientStub;
    /**
     * Service proxy set in onServiceConnected; the cellular-download dialog sends its flags and
     * continue request through it.
     */
    private IDownloaderService mRemoteService;
    /**
     * Set to this in onCreate and again in dealObbTask; onResume's delayed task checks it before
     * reconnecting.
     */
    private Activity mContext;

    /**
     * These views stay null until the download layout is set, which happens only when the file
     * check fails.
     */
    private TextView textView = null;
    private TextView textState = null;
    private ProgressBar progressBar = null;
    private Button button = null;


    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        //高版本系统 手机权限要手动获取
        boolean isCanUseRead;
        boolean isCanUseWrite;
        boolean isReadPhone;
        PackageManager pm = mContext.getPackageManager();
        isCanUseRead = (pm.checkPermission(
                "android.permission.READ_EXTERNAL_STORAGE",
                mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        isCanUseWrite = (pm.checkPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        isReadPhone = (pm.checkPermission(
                "android.permission.READ_PHONE_STATE",
                mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        // The notice only informs: its button does not request these three permissions but goes on
        // to the file check, and only write permission is requested, on API 23 and up, after the
        // layout is shown.
        if (!isReadPhone || !isCanUseWrite || !isCanUseRead) {
            new AlertDialog.Builder(this).setTitle("權限提示").setMessage("需要獲取手機存儲讀寫權限以及讀取手機信息權限，用來存儲應用文件，訪問相冊，遊戲截屏分享等，若拒絕則將影響部分遊戲功能的使用").setNeutralButton("確定", new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This repeats the sequence further down in onCreate, because onCreate returns
                    // right after showing the dialog.
                    if (checkMainObbFile()) {
                        Log.e(OBB_TAG, "check file ok!");
                        ChangeActivityToMain();
                        return;
                    }

                    int resID = mContext.getResources().getIdentifier("obbdownloader", "layout", mContext.getPackageName());
                    setContentView(resID);
                    //获取文本显示框
                    textView = (TextView) findViewById(R.id.odTextView);
                    textView.setText("");

                    textState = (TextView) findViewById(R.id.odTextState);
                    textState.setText("");

                    //获取进度条
                    progressBar = (ProgressBar) findViewById(R.id.odProgressBar);

                    //获取按钮
                    button = (Button) findViewById(R.id.odButton);

                    // The download starts only on this button press, never automatically.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dealObbTask();
                        }
                    });

                    // Marshmallow+ Permission APIs
                    boolean canWrite = mContext.getPackageManager()
                            .checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
                    // Below API 23, permissions are granted at install time, so no runtime request
                    // is made there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !canWrite) {
                        mContext.requestPermissions(new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, REQUEST_PERMISSION);
                    }
                }
            }).setCancelable(false).create().show();
            // Returning here means the file check and layout run only from the dialog button.
            return;
        }


        // A valid file skips the download screen entirely.
        if (checkMainObbFile()) {
            Log.e(OBB_TAG, "check file ok!");
            ChangeActivityToMain();
            return;
        }


        int resID = mContext.getResources().getIdentifier("obbdownloader", "layout", mContext.getPackageName());
        setContentView(resID);
        //获取文本显示框
        textView = (TextView) findViewById(R.id.odTextView);
        textView.setText("");

        textState = (TextView) findViewById(R.id.odTextState);
        textState.setText("");

        //获取进度条
        progressBar = (ProgressBar) findViewById(R.id.odProgressBar);

        //获取按钮
        button = (Button) findViewById(R.id.odButton);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealObbTask();
            }
        });

        // Marshmallow+ Permission APIs
        boolean canWrite = mContext.getPackageManager()
                .checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !canWrite) {
            mContext.requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, REQUEST_PERMISSION);
        }
    }

    /**
     * Reads "game_main_activity" from the application meta-data, loads that class by name, starts
     * it and finishes. If the meta-data or the class is missing, both failures are only printed
     * and this activity stays open.
     */
    private void ChangeActivityToMain() {

        String GAME_MAIN_ACTIVITY = null;
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            GAME_MAIN_ACTIVITY = appInfo.metaData.getString("game_main_activity", "");
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            Intent viewIntent = new Intent(this, Class.forName(GAME_MAIN_ACTIVITY));
            startActivity(viewIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts the download service if the library reports that files are missing, then connects the
     * client stub so callbacks reach this activity.
     */
    private void dealObbTask() {
        mContext = this;
        Log.e(OBB_TAG, "check file failed! begin to download!");
        // Build the intent that launches this activity
        Intent launchIntent = new Intent(this, ObbDownloader.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, a repeated call updates the same
        // PendingIntent instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(mContext, pendingIntent, ObbDownloadService.class);
            // On NO_DOWNLOAD_REQUIRED no stub is created, so no progress or completion callback
            // arrives and the screen stays as it is.
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText("开始下载");
                    }
                });
                // The stub turns the service's messages into calls on this IDownloaderClient;
                // connect binds it to the service.
                mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ObbDownloadService.class);
                mDownloaderClientStub.connect(this);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reconnects 2000 ms after each resume; before the first download starts the stub is null, so
     * the task only logs.
     */
    public void onResume() {
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDownloaderClientStub != null && mContext != null) {
                    mDownloaderClientStub.connect(mContext);
                } else {
                    Log.e(OBB_TAG, "mDownloaderClientStub = null");
                }
            }
        }, 2000);
        super.onResume();
    }

    /**
     * Disconnecting here pairs with the reconnect in onResume, so the stub is not left bound while
     * the activity is stopped.
     */
    public void onStop() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(this);
        }
        super.onStop();
    }

    /**
     * Wraps the service's Messenger in a proxy and gives the service this client's Messenger, so
     * state and progress updates flow back here.
     */
    public void onServiceConnected(Messenger m) {
        Log.e(OBB_TAG, "service connected");
        if (mDownloaderClientStub == null) {
            Log.e(OBB_TAG, "mDownloaderClientStub is null");
            return;
        }

        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(final int newState) {
        // Helpers maps the state number to a string resource id, and the text is updated through
        // the view's message queue.
        textState.post(new Runnable() {
            @Override
            public void run() {
                textState.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
                Log.e(OBB_TAG, "switch state:" + newState);
            }
        });
        // On completion the stub is disconnected and the bar is set to 100 before the game
        // activity opens.
        if (newState == IDownloaderClient.STATE_COMPLETED) {
            Log.e(OBB_TAG, "download complete");
            if (mDownloaderClientStub != null) {
                mDownloaderClientStub.disconnect(this);
            }
            if (progressBar != null) {
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(100);
                    }
                });
            }

            ChangeActivityToMain();
        } else if (newState == IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("wifi不可用，是否使用蜂窝网络下载？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
                    mRemoteService.requestContinueDownload();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onDownloadProgress(final DownloadProgressInfo progress) {

        // Byte counts become whole megabytes through two integer divisions by 1024 (157286400
        // bytes shows as 150MB), and the remaining time goes from milliseconds to whole minutes
        // (150000 ms shows as 2).
        if (this.textView != null) {
            this.textView.post(new Runnable() {
                @Override
                public void run() {
                    ObbDownloader.this.textView.setText(
                            String.format("%sMB/%sMB,%s KB/s,time remaining:%s minutes",
                                    String.valueOf((int) (progress.mOverallProgress / 1024 / 1024)),
                                    String.valueOf((int) (progress.mOverallTotal / 1024 / 1024)),
                                    String.valueOf((int) (progress.mCurrentSpeed)),
                                    String.valueOf(progress.mTimeRemaining / 1000 / 60)));

                }
            });
        }
        Log.d(OBB_TAG, String.format("%s/%s,%sKB/S,time remaining:%s", String.valueOf(progress.mOverallProgress), String.valueOf(progress.mOverallTotal), String.valueOf(progress.mCurrentSpeed), String.valueOf(progress.mTimeRemaining)));

        if (this.progressBar != null) {
            this.progressBar.post(new Runnable() {
                @Override
                public void run() {
                    // The percentage is computed in long arithmetic before the int cast, for
                    // example 50 MB of 200 MB gives 25.
                    ObbDownloader.this.progressBar.setProgress((int) (progress.mOverallProgress * 100 / progress.mOverallTotal));
                }
            });
        }
    }

    /**
     * Builds the external-storage path Android/obb/<package>/main.22.<package>.obb, so for package
     * a.b the file is Android/obb/a.b/main.22.a.b.obb.
     */
    public String getObbFilePath() {
        String path = Environment.getExternalStorageDirectory() +
                "/Android/obb/" + getPackageName() + File.separator +
                "main.22." + getPackageName() + ".obb";
        return path;

    }

    /**
     * Returns true only when the file exists and its hex MD5 matches the expected constant,
     * ignoring case; a missing file, a mismatch or a failure while hashing all give false.
     */
    public boolean checkMainObbFile() {
        if ("22".equals("-1")) {
            Log.e(OBB_TAG, "OBB_VERSION=-1");
            return true;
        }

        File obbfile = new File(getObbFilePath());
        Log.e(OBB_TAG, getObbFilePath());
        Log.e(OBB_TAG, "BuildConfig.OBB_MD51:" + "2C0FE43D44B399B1149A7CBAD6278FFC");
        if (obbfile.exists()) {
            Log.e(OBB_TAG, "BuildConfig.OBB_MD51:" + "2C0FE43D44B399B1149A7CBAD6278FFC");
            try {
                String md5 = getFileMD5(getObbFilePath());
                Log.e(OBB_TAG, "md5:" + md5);
                Log.e(OBB_TAG, "BuildConfig.OBB_MD5:" + "2C0FE43D44B399B1149A7CBAD6278FFC");
                // getFileMD5 returns lowercase hex from BigInteger, so both sides are uppercased
                // before comparing.
                if (md5.toUpperCase().equals("2C0FE43D44B399B1149A7CBAD6278FFC".toUpperCase())) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return false;
        }
        return false;

    }

    /**
     * Returns the installed versionCode as a string, or "0" when the package lookup fails.
     */
    public String getAppVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return "" + versionCode;
    }

    /**
     * Streams the file through MD5 in 8192-byte chunks, then reads the 16-byte digest as a
     * non-negative BigInteger (signum 1) and prints it in base 16.
     */
    public static String getFileMD5(String path) {
        BigInteger bi = null;
        try {
            byte[] buffer = new byte[8192];
            int len = 0;
            MessageDigest md = MessageDigest.getInstance("MD5");
            File f = new File(path);
            try (FileInputStream fis = new FileInputStream(f)) {
                while ((len = fis.read(buffer)) != -1) {
                    md.update(buffer, 0, len);
                }
            }
            byte[] b = md.digest();
            bi = new BigInteger(1, b);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String temp = bi.toString(16);
        Log.e("temp.length", String.valueOf(temp.length()));
        // BigInteger drops leading zeros, so a digest whose first byte is 0x0A prints only 31
        // digits, and one '0' is added in front to reach 32.
        if (temp.length() < 32) {
            // pad with leading zeros to a full 32-digit hex string
            int padding = 32 - temp.length();
            for (int i = 0; i < padding; i++) {
                temp = "0" + temp;
            }
        }
        return temp;
    }


    //高版本系统 调用权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial is only logged; the download button stays usable either way.
        if (requestCode == REQUEST_PERMISSION
                && (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Log.e(OBB_TAG, "can get permission");
        }
    }

}
