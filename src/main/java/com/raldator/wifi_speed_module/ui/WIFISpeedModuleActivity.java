/*
 * Runs a network speed test screen that measures ping, then download, then upload, and animates a
 * gauge pointer and a number for each phase. initBaseView binds the views, registers a receiver
 * for Wi-Fi broadcasts, labels the connection type and calls startTesting at once. startTesting
 * puts the UI in a loading state, arms a 45-second timeout and starts a worker thread. The worker
 * polls the three test objects in a loop and posts every view change back with runOnUiThread. The
 * worker and the timer share testing, testStopped and the static pointer angles, and both end by
 * restoring the start button.
 */
package com.raldator.wifi_speed_module.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.raldator.wifi_speed_module.ui.util.WIFIDetailTypeWiFiManager;
import com.raldator.wifi_speed_module.ui.view.WIFISpeedModuleCircularZoomLoadingAnim;
import com.raldator.wifi_speed_module.ui.view.WIFISpeedModuleDashboardView;
import com.raldator.wifi_speed_module.ui.view.WIFISpeedModuleDashboardView2;
import com.raldator.wifi_speed_module.ui.view.WIFISpeedModuleDashboardViewBlue;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import speedtest.lib.net.core.BaseWiFiManager;
import speedtest.lib.net.core.DownloadTest;
import speedtest.lib.net.core.PingTest;
import speedtest.lib.net.core.UploadTest;
import speedtest.lib.net.core.ViewUtil;
import speedtest.lib.net.core.WifiConnectListener;
import speedtest.lib.net.core.WifiScanListener;
import speedtest.lib.net.core.WifiStateListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * All view fields are filled in initBaseView before startTesting runs, and the worker's posted
 * runnables touch them only on the UI thread after checking isFinishing.
 */
public class WIFISpeedModuleActivity extends BFYBaseActivity implements WifiScanListener,WifiConnectListener,WifiStateListener {
    public ImageView backImage;
    public TextView wifiNameText,networkTypeText,stateText;
    public WIFISpeedModuleDashboardView2 dashboardView;
    public ImageView pointerImage;
    public WIFISpeedModuleCircularZoomLoadingAnim circularZoomLoading;
    public TextView delayText;
    public WIFISpeedModuleDashboardView downloadDashboard;
    public ImageView downloadPointerImage,uploadPointerImage;
    public WIFISpeedModuleDashboardViewBlue uploadDashboard;
    public TextView downloadText,uploadText;
    public WIFISpeedModuleCircularZoomLoadingAnim downloadLoading,uploadLoading;
    public ImageView delayForeImage,downloadForeImage,uploadForeImage;
    public TextView startTestText;


    /**
     * Static, so it is shared by every instance; each progress post computes the pointer's new
     * angle here in degrees, capped at 240, before copying it into lastAngle.
     */
    public static int targetAngle = 0;
    public static int lastAngle = 0;
    /**
     * Replaced with a new animation on every progress post; only the latest one is kept.
     */
    public RotateAnimation pointerAnimation;
    /**
     * Guards startTesting against a second concurrent run; set true just before the worker starts
     * and cleared by the worker's final post or by the timeout.
     */
    public boolean testing;
    /**
     * These flags are set true on the first progress post of their phase and reset when that
     * phase's result or timeout is shown; no branch in this class reads them to change its
     * behavior.
     */
    public boolean pingReported = false;
    public boolean downloadReported = false;
    public boolean uploadReported = false;
    /**
     * Gives at most two decimals and drops trailing zeros, so 12.5 formats as "12.5" and 3.456 as
     * "3.46".
     */
    public final DecimalFormat decimalFormat = new DecimalFormat("#.##");
    public WIFIDetailTypeWiFiManager wifiManager;
    public WIFIDetailTypeWiFiManager.WiFiNetworkBroadcastReceiver networkReceiver;
    /**
     * Worker that drives the test loop; the loop and every posted runnable check it for null
     * before touching state or views.
     */
    public Thread testThread;
    /**
     * Recreated on each startTesting call; only the latest timer is kept, and that is the one
     * cancelled on completion or destroy.
     */
    public CountDownTimer timeoutTimer = null;
    /**
     * Set by the timeout so the worker leaves its loop on its next pass; cleared at the start of
     * each test.
     */
    public boolean testStopped = false;
    @Override
    public int getBaseLayout() {
        return R.layout.activity_wifi_speed_module;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        // Keeps the display on for as long as this window is shown, so the test is not cut short
        // by screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewUtil.fitStatusBar(this, findViewById(R.id.iv_screen));
        setSwipeBackEnable(false);
        backImage = findViewById(R.id.iv_back);
        networkTypeText = findViewById(R.id.tv_network_type);
        stateText = findViewById(R.id.tv_state);
        wifiNameText = findViewById(R.id.tv_wifi_name);
        dashboardView = findViewById(R.id.mDashboardView);
        pointerImage = findViewById(R.id.iv_point);
        circularZoomLoading = findViewById(R.id.circularzoom);
        downloadLoading = findViewById(R.id.circularzoom_1);
        uploadLoading = findViewById(R.id.circularzoom_2);
        delayText = findViewById(R.id.tv_delay_number);
        downloadText = findViewById(R.id.tv_download_number);
        ConstraintLayout delay = findViewById(R.id.csl_delay);
        ConstraintLayout download = findViewById(R.id.csl_download_speed);
        ConstraintLayout upload = findViewById(R.id.csl_upload_speed);
        downloadDashboard = findViewById(R.id.dashboard_download);
        downloadPointerImage = findViewById(R.id.iv_point_download);
        uploadPointerImage = findViewById(R.id.iv_point_upload);
        uploadDashboard = findViewById(R.id.dashboard_upload);
        uploadText = findViewById(R.id.tv_upload_number);
        delayForeImage = findViewById(R.id.iv_delay_fore);
        downloadForeImage = findViewById(R.id.iv_download_fore);
        uploadForeImage = findViewById(R.id.iv_upload_fore);
        startTestText = findViewById(R.id.tv_start_test_speed);

         // The shared manager is fetched with the application context so it does not hold on to
         // this activity.
         wifiManager = WIFIDetailTypeWiFiManager.getInstance(getApplicationContext());


        // Registered here for scan, Wi-Fi state, network state and supplicant broadcasts; it must
        // be unregistered in onDestroy, or the activity leaks.
        networkReceiver = new WIFIDetailTypeWiFiManager.WiFiNetworkBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        registerReceiver(networkReceiver, intentFilter);
        // Stays "unknow" when there is no active network or it is not connected, and it is only
        // replaced for Wi-Fi or mobile networks.
        String netType = "unknow";
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "WIFI:";
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The subtype name is the fallback label; the switch below overwrites it for known
                // subtype codes.
                netType = netInfo.getSubtypeName();
                Log.e("cocos2d-x", "Network getSubtypeName : " + netType);
                int networkTypeValue = netInfo.getSubtype();
                // Groups the platform's mobile subtype codes by generation, so code 13 gives "4G"
                // and code 20 gives "5G".
                switch (networkTypeValue) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        netType = "2G";
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        netType = "3G";
                        break;
                    case 13:
                        netType = "4G";
                        break;
                    case 20:
                        netType = "5G";
                        break;
                    default:
                        // An unknown code keeps its subtype name, unless that name is one of three
                        // 3G technologies, which are relabelled "3G".
                        if (netType.equalsIgnoreCase("TD-SCDMA") || netType.equalsIgnoreCase("WCDMA") || netType.equalsIgnoreCase("CDMA2000")) {
                            netType = "3G";
                        }
                }
                Log.e("cocos2d-x", "Network getSubtype : " + networkTypeValue);
            }
        }
        Log.e("cocos2d-x", "Network Type : " + netType);
        networkTypeText.setText(netType);
        // The test starts as soon as the views are ready, before onResume attaches this activity
        // as the manager's listener.
        startTesting();
        // The back button only closes the screen; a running worker keeps going until isFinishing
        // makes its checks return.
        backImage.setOnClickListener(v -> onBackClick(v));
        startTestText.setOnClickListener(v -> restartTest(v));
        ViewUtil.addClickScale(backImage);
        ViewUtil.addClickScale(startTestText);

    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled after unregistering so its onFinish cannot fire against a
        // destroyed screen.
        unregisterReceiver(networkReceiver);
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wifiManager != null) {
            WifiManager systemWifiManager = BaseWiFiManager.wifiManager;
            WifiInfo info = systemWifiManager != null ? systemWifiManager.getConnectionInfo() : null;
            // The SSID is only shown once the supplicant reports COMPLETED; before that the name
            // view keeps its previous text.
            if (info != null && info.getSupplicantState() == SupplicantState.COMPLETED) {
                // The platform returns the SSID wrapped in double quotes, so the quotes are
                // stripped before display.
                wifiNameText.setText(info.getSSID().replace("\"", ""));
                if (info.getSSID().replace("\"", "").contains("<unknown ssid>")) {

                }
            }
        }
        // Covers the case where the manager was not set, so the listener assignments below never
        // dereference null.
        if (wifiManager == null) {
            wifiManager = WIFIDetailTypeWiFiManager.getInstance(getApplicationContext());
        }
        // The listeners are reassigned on every resume, so this activity becomes the target again
        // after any other screen has replaced them.
        wifiManager.scanListener = this;
        wifiManager.connectListener = this;
        wifiManager.stateListener = this;
    }
    private void restartTest(View v) {
        startTesting();
    }

    /**
     * Does nothing while the activity is finishing or a test is running, so extra taps on the
     * start button cannot launch a second worker.
     */
    public void startTesting() {
        Log.e("342142341", "startTesting:1 ");
        if(isFinishing())
            return;
        if (testing) {
            return;
        }
        // Must be cleared before the new worker starts; a value left over from an earlier timeout
        // would make the loop break on its first pass.
        testStopped = false;
        // 45秒超时
        timeoutTimer = new CountDownTimer(45000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing())
                            return;
                        // Set even when no test is running, so a worker that is still looping
                        // always exits on its next pass after the timeout.
                        testStopped = true;
                        if (!testing) {
                            return;
                        }
                        // A loader that is still visible means that phase never showed a result,
                        // so it is replaced with "0.00".
                        if (circularZoomLoading.getVisibility() == View.VISIBLE) {
                            pingReported = false;
                            circularZoomLoading.setVisibility(View.INVISIBLE);
                            delayText.setVisibility(View.VISIBLE);
                            delayText.setText("0.00");
                        }

                        if (downloadLoading.getVisibility() == View.VISIBLE) {
                            downloadReported = false;
                            downloadLoading.setVisibility(View.INVISIBLE);
                            downloadText.setVisibility(View.VISIBLE);
                            downloadText.setText("0.00");
                        }

                        if (uploadLoading.getVisibility() == View.VISIBLE) {
                            uploadReported = false;
                            uploadLoading.setVisibility(View.INVISIBLE);
                            uploadText.setVisibility(View.VISIBLE);
                            uploadText.setText("0.00");
                        }
                        testing = false;
                        startTestText.setVisibility(View.VISIBLE);
                        stateText.setText(getString(R.string.wifi_speed_module_scanner_finish));
                        circularZoomLoading.stopAnim();
                        downloadLoading.stopAnim();
                        uploadLoading.stopAnim();
                        uploadReported = false;
                        // Stores a flag saying a test has ended; the worker's normal completion
                        // writes the same value.
                        PreferenceUtil.put("is_load", true);

                    }
                });


            }
        };
        // The start button is hidden for the whole test and shown again only by the final post or
        // by the timeout.
        startTestText.setVisibility(View.INVISIBLE);
        stateText.setText(getString(R.string.wifi_speed_module_scannering));
        circularZoomLoading.startAnim();
        circularZoomLoading.setVisibility(View.VISIBLE);
        delayText.setVisibility(View.INVISIBLE);
        downloadLoading.startAnim();
        downloadLoading.setVisibility(View.VISIBLE);
        downloadText.setVisibility(View.INVISIBLE);
        uploadLoading.startAnim();
        uploadLoading.setVisibility(View.VISIBLE);
        uploadText.setVisibility(View.INVISIBLE);
        Set<String> servers = new HashSet<>();
        // Set on the UI thread before the worker starts, so the timer's onFinish and the
        // completion post both see a running test.
        testing = true;
        Log.e("342142341", "startTesting:2");
        Log.e("342142341", "startTesting: 3");
        Log.e("342142341", "startTesting: 4");
        WifiManager wm = BaseWiFiManager.wifiManager;
        // This only checks that the Wi-Fi radio is enabled, not that a Wi-Fi network is connected,
        // and it needs the shared platform manager to be non-null.
        boolean isWIFIConnected = wm != null && wm.isWifiEnabled();
        if (isWIFIConnected) {
            networkTypeText.setText("WIFI:");
        }
        // The foreground images mark the active phase; ping is marked first, and download and
        // upload are marked as each earlier phase reports.
        delayForeImage.setVisibility(View.VISIBLE);
        downloadForeImage.setVisibility(View.GONE);
        uploadForeImage.setVisibility(View.GONE);
        circularZoomLoading.setVisibility(View.VISIBLE);
        downloadLoading.setVisibility(View.VISIBLE);
        uploadLoading.setVisibility(View.VISIBLE);
        delayText.setVisibility(View.INVISIBLE);
        downloadText.setVisibility(View.INVISIBLE);
        uploadText.setVisibility(View.INVISIBLE);
        // Runs the whole measurement off the UI thread; every view update inside it goes through
        // runOnUiThread.
        testThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("34214234", "startTesting: 2");
                Log.e("34214234", "startTesting: 3");
                Log.e("34214234", "startTesting:4 ");
                if(isFinishing())
                    return;
                if (testThread == null)
                    return;

                Log.e("34214234", "startTesting:5 ");
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (isFinishing())
                            return;
                        if (testThread == null)
                            return;

                        // These placeholders are written while the number views are still
                        // invisible, so they show only if a view is made visible without new text.
                        delayText.setText("0" + "ms");
                        downloadText.setText("0" + "MB/s");
                        uploadText.setText("0" + "MB/s");
                    }
                });

                ArrayList<Double> pingResults = new ArrayList<>();
                ArrayList<Double> downloadResults = new ArrayList<>();
                ArrayList<Double> uploadResults = new ArrayList<>();
                // These flags latch: once a phase is seen as finished it stays finished for the
                // rest of this run.
                Boolean pingStarted = false, pingFinished = false, downloadStarted = false,
                        downloadFinished = false, uploadStarted = false,
                        uploadFinished = false;
                String host = "www.speedtest.example";
                // The ping test is given the host and the value 3.
                PingTest pingTest = new PingTest(host, 3);

                // Takes the last path segment after splitting on "/", so fileRoot becomes the
                // directory part of the URL, ending in a slash, and DownloadTest gets that
                // directory.
                String fileUrlSuffix = "https://www.speedtest.example/SpeedTestFile".split("/")["https://www.speedtest.example/SpeedTestFile".split("/").length - 1];
                String fileRoot = "https://www.speedtest.example/SpeedTestFile".replace(fileUrlSuffix, "");
                DownloadTest downloadTest = new DownloadTest(fileRoot);
                UploadTest uploadTest = new UploadTest("https://www.speedtest.example/SpeedTestFile");

                // One pass checks each phase, posts at most one view update per phase, then sleeps
                // 300 ms while ping runs and 100 ms otherwise.
                while (testThread != null) {
                    if (!pingStarted) {
                        pingTest.start();
                        pingStarted = true;
                    }

                    // Download starts only after the pass that latched pingFinished, and upload
                    // only after download is latched, so the phases run strictly one after
                    // another.
                    if (pingFinished && !downloadStarted) {
                        downloadTest.start();
                        downloadStarted = true;
                    }

                    if (downloadFinished && !uploadStarted) {
                        uploadTest.start();
                        uploadStarted = true;
                    }


                    // Because pingFinished stays true, this branch runs on every later pass, and
                    // it posts the same final ping again every 100 ms until the loop ends.
                    if (pingFinished) {
                        Log.e("34214234", "startTesting:6 ");
                        //ping error line
                        if (pingTest.averagePing == 0.0) {
                            // An average of 0.0 leaves the ping loader visible; a later download
                            // or upload post replaces it with "0.00".
                            Log.e("34214234", "startTesting:00 ");
                            System.out.println("Ping error...");
                        } else {
                            if (isFinishing()) {
                                return;
                            }

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (isFinishing())
                                        return;
                                    if (testThread == null)
                                        return;

                                        Log.e("34214234", "startTesting:7 ");

                                        pingReported = false;
                                        circularZoomLoading.setVisibility(View.GONE);
                                        delayText.setVisibility(View.VISIBLE);
                                        // Shows the average, not the last sample, once the ping
                                        // phase has finished.
                                        delayText.setText(decimalFormat.format(pingTest.averagePing));
                                        delayForeImage.setVisibility(View.GONE);
                                        downloadForeImage.setVisibility(View.VISIBLE);


                                }
                            });
                        }
                    } else {
                        // While ping runs, each pass records the latest sample and posts a pointer
                        // update for it.
                        pingResults.add(pingTest.currentPing);
                        if (isFinishing()) {
                            return;
                        }

                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (isFinishing())
                                    return;
                                if (testThread == null)
                                    return;

                                if (!pingReported) {
                                    Log.e("34214234", "startTesting:8 ");
                                    pingReported = true;
                                }

                                // Maps the ping onto the 350 to 950 scale: a 50 ms ping gives
                                // 50/200*600+350 = 500, which speedToAngle turns into
                                // (500-350)*0.24 = 36 degrees.
                                int pingValue = (int) (pingTest.currentPing / 200.0 * 600.0 + 350.0);
                                targetAngle = (int) (speedToAngle(WIFISpeedModuleActivity.this,pingValue));
                                if (targetAngle > 240) targetAngle = 240;
                                if (pingValue > 950) pingValue = 950;
                                // A ping small enough to truncate to 350 (anything under a third
                                // of a millisecond) leaves the dashboard value unchanged while the
                                // pointer still moves.
                                if (pingValue != 350) {
                                    dashboardView.setCreditValue(pingValue);
                                }
                                // Rotates around the image's center, starting from the angle the
                                // previous pointer animation ended at.
                                pointerAnimation = new RotateAnimation(lastAngle, targetAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                pointerAnimation.setInterpolator(new LinearInterpolator());
                                pointerAnimation.setFillAfter(true);//不恢复
                                pointerAnimation.setDuration(100);
                                pointerImage.startAnimation(pointerAnimation);
                                // lastAngle is static and shared by all three pointers. It is
                                // written here on the UI thread after the animation starts, so
                                // each new animation begins where the previous target left off.
                                lastAngle = targetAngle;
                                delayText.setText(decimalFormat.format(pingTest.currentPing));
                            }
                        });
                    }


                    // The download results are handled only once ping has finished, so no download
                    // value is shown while ping samples are still arriving.
                    if (pingFinished) {
                        if (downloadFinished) {

                            // The final rate is rounded to two places before the zero check, so a
                            // rate that rounds to 0.0 counts as a failed download and leaves the
                            // download loader visible.
                            double downloadValue = downloadTest.round(downloadTest.finalRate, 2);
                            if (downloadValue == 0.0) {
                                System.out.println("Download error...");
                            } else {
                                if (isFinishing())
                                    return;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing())
                                            return;
                                        if (WIFISpeedModuleActivity.this.testThread == null)
                                            return;

                                        //report download test result
                                            downloadReported = false;
                                            // Clears a ping loader that was never replaced, which
                                            // happens when the ping average was 0.0.
                                            if (circularZoomLoading.getVisibility() == View.VISIBLE) {
                                                pingReported = false;
                                                circularZoomLoading.setVisibility(View.INVISIBLE);
                                                delayText.setVisibility(View.VISIBLE);
                                                delayText.setText("0.00");
                                            }
                                            downloadLoading.setVisibility(View.GONE);
                                            downloadText.setVisibility(View.VISIBLE);
                                            downloadText.setText(decimalFormat.format(downloadTest.round(downloadTest.finalRate, 2)));
                                            delayForeImage.setVisibility(View.GONE);
                                            downloadForeImage.setVisibility(View.GONE);
                                            uploadForeImage.setVisibility(View.VISIBLE);


                                    }
                                });

                            }
                        } else {
                            Log.e("234141221", "run:4 ");

                                // This branch also runs in the pass where pingFinished is latched,
                                // before downloadTest.start has been called on the next pass, so
                                // the first samples can come from a test that has not started yet.
                                downloadResults.add(downloadTest.currentRate);
                                if (isFinishing()) {
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (isFinishing())
                                            return;
                                        if (WIFISpeedModuleActivity.this.testThread == null)
                                            return;

                                        if (!downloadReported) {
                                            downloadReported = true;
                                        }

                                        // Rates from 0 to 10 fill the scale: a rate of 5 gives
                                        // 5/10*600+350 = 650, which speedToAngle maps to
                                        // (650-600)*0.96+96 = 144 degrees.
                                        int downloadValue = (int) (downloadTest.currentRate / 10.0 * 600.0 + 350.0);
                                        targetAngle = (int) (speedToAngle(WIFISpeedModuleActivity.this,downloadValue));
                                        if (targetAngle > 240) targetAngle = 240;
                                        if (downloadValue > 950) downloadValue = 950;
                                        downloadDashboard.setCreditValue(downloadValue);
                                        pointerAnimation = new RotateAnimation(lastAngle, targetAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                        pointerAnimation.setInterpolator(new LinearInterpolator());
                                        pointerAnimation.setFillAfter(true);//不恢复
                                        pointerAnimation.setDuration(100);
                                        downloadPointerImage.startAnimation(pointerAnimation);
                                        lastAngle = targetAngle;
                                        Log.e("234141221", "run:5 ");

                                    }
                                });

                        }
                    }

                    // When upload finishes, only an error line is printed for a zero rate; the
                    // upload number keeps the last progress value that was shown.
                    if (downloadFinished) {
                        if (uploadFinished) {
                            double uploadValue = uploadTest.round(uploadTest.finalRate, 2);
                            if (uploadValue == 0.0) {
                                System.out.println("Upload error...");
                            }
                        } else {
                            uploadResults.add(uploadTest.getCurrentRate());
                            if (isFinishing()) {
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                @SuppressLint("SetTextI18n")
                                public void run() {
                                    if (isFinishing())
                                        return;
                                    if (testThread == null)
                                        return;
                                        if (!uploadReported) {
                                            uploadReported = true;
                                        }
                                        // Any earlier phase that never showed a result is forced
                                        // to "0.00" here, so all three numbers are visible once
                                        // upload reports.
                                        if (circularZoomLoading.getVisibility() == View.VISIBLE) {
                                            pingReported = false;
                                            circularZoomLoading.setVisibility(View.INVISIBLE);
                                            delayText.setVisibility(View.VISIBLE);
                                            delayText.setText("0.00");
                                        }
                                        if (downloadLoading.getVisibility() == View.VISIBLE) {
                                            downloadReported = false;
                                            downloadLoading.setVisibility(View.INVISIBLE);
                                            downloadText.setVisibility(View.VISIBLE);
                                            downloadText.setText("0.00");
                                        }
                                        uploadLoading.setVisibility(View.INVISIBLE);
                                        uploadText.setVisibility(View.VISIBLE);
                                        uploadText.setText(decimalFormat.format(uploadTest.getCurrentRate()));

                                        // Uses the same 0 to 10 scaling as download, and the
                                        // pointer starts from the angle the download pointer ended
                                        // at, because lastAngle is shared.
                                        int uploadValue = (int) (uploadTest.getCurrentRate() / 10.0 * 600.0 + 350.0);
                                        targetAngle = (int) speedToAngle(WIFISpeedModuleActivity.this, uploadValue);
                                        if (uploadValue > 950) uploadValue = 950;
                                        uploadDashboard.setCreditValue(uploadValue);
                                        if (targetAngle > 240) targetAngle = 240;
                                        pointerAnimation = new RotateAnimation(lastAngle, targetAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                        pointerAnimation.setInterpolator(new LinearInterpolator());
                                        pointerAnimation.setFillAfter(true);//不恢复
                                        pointerAnimation.setDuration(100);
                                        uploadPointerImage.startAnimation(pointerAnimation);
                                        lastAngle = targetAngle;
                                        Log.e("234141221", "run:2 ");

                                }
                            });
                        }
                    }

                    // This reads uploadTest.finished directly rather than the latched flag, so the
                    // loop can end in the same pass upload completes, before the upload-finished
                    // branch ever runs.
                    if (pingFinished && downloadFinished) {
                        if (uploadTest.finished) {
                            break;
                        }
                    }
                    // The exit set by the timeout; without it the loop would keep polling after a
                    // phase stalls.
                    if(WIFISpeedModuleActivity.this.testStopped){
                        break;
                    }

                    Log.e("231312123", "run: "+pingFinished+downloadFinished+uploadFinished );
                    // The flags are latched at the end of the pass, so a phase's finished branch
                    // first runs on the next pass, after the sleep.
                    pingFinished = pingFinished || pingTest.finished;
                    downloadFinished = downloadFinished || downloadTest.finished;
                    uploadFinished = uploadFinished || uploadTest.finished;

                    // ping 进行中时轮询间隔更长
                    if (pingStarted && !pingFinished) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }
                    } else {
                        try {
                            // After ping is done, a 100 ms interval keeps the download and upload
                            // pointers moving smoothly; an interrupt only cuts one sleep short.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                }
                if(isFinishing()){
                    return;
                }
                // This runs after both a normal finish and a timeout break; after a timeout it
                // repeats the timer's own reset, which leaves the same end state.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing())
                            return;
                        if (WIFISpeedModuleActivity.this.testThread == null)
                            return;

                        // Cancelling here stops a timeout from firing after a normal finish and
                        // resetting the result numbers to "0.00".
                        if(timeoutTimer != null) {
                            timeoutTimer.cancel();
                        }
                        circularZoomLoading.stopAnim();
                        downloadLoading.stopAnim();
                        uploadLoading.stopAnim();
                        stateText.setText(getString(R.string.wifi_speed_module_scanner_finish));
                        testing = false;
                        startTestText.setVisibility(View.VISIBLE);
                        uploadReported = false;
                        PreferenceUtil.put("is_load", true);
                    }
                });
            }
        });

        timeoutTimer.start();
        testThread.start();
    }

    // 将仪表盘数值（350~950）分段映射为指针角度
    public static float speedToAngle(WIFISpeedModuleActivity activity,int Num){
        // Maps a scale value from 350 to 950 onto 0 to 240 degrees in five pieces that meet at 48,
        // 96, 144 and 192 degrees, for example 700 gives 192 and 950 gives (950-700)*0.192+192 =
        // 240.
        if(Num>700){
            return (Num-700)*(240/1250f)+192;
        }else if(Num>650){
            return (Num-650)*(240/250f)+144;
        }else if(Num>600) {
            return (Num-600)*(240/250f)+96;
        }else if(Num<=550) {
            // Covers 350 to 550 at 0.24 degrees per unit, so 550 gives 48; values below 350 give
            // negative angles.
            return (Num-350)*(240/1000f);
        }

        // Reached only for values above 550 and up to 600: 575 gives (575-550)*0.96+48 = 72
        // degrees.
        return (Num-550)*(240/250f)+48;
    }


}
