/*
 * Robolectric tests of the speed screen and its views: the speedToAngle mapping, a full run
 * against a stub server started as a separate Java process, a run with no system WifiManager, the
 * dashboard's drawn arc, and a mobile-network run whose worker is cut loose so that only delayed
 * posts can settle it. runUntilFinished waits a run out by driving the main looper until the state
 * text shows the finished string.
 */
package com.raldator.wifi_speed_module.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

import com.raldator.wifi_speed_module.ui.util.WIFIDetailTypeWiFiManager;
import com.raldator.wifi_speed_module.ui.view.WIFISpeedModuleDashboardView;

import speedtest.lib.net.core.BaseWiFiManager;

@RunWith(RobolectricTestRunner.class)
public class WIFISpeedModuleActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /**
     * Runs before each test, so a null left by the WiFi-less test doesn't carry over.
     */
    @Before
    public void freshProcess() {
        // The shared manager outlives a test's application; a new process would take this one's.
        BaseWiFiManager.wifiManager = wifi;
    }

    private static WIFISpeedModuleActivity start() {
        // setup() drives create, start, resume and visible, so the screen's resume work has
        // already begun on return.
        return Robolectric.buildActivity(WIFISpeedModuleActivity.class).setup().get();
    }

    private static void runUntilFinished(WIFISpeedModuleActivity activity) throws InterruptedException {
        String finished = activity.getString(R.string.wifi_speed_module_scanner_finish);
        // Polls up to 600 times at 50 ms, about 30 s, idling the main looper so posts from the
        // worker run; the asserts below fail if the limit is reached.
        for (int i = 0; i < 600 && !finished.contentEquals(activity.stateText.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(finished, activity.stateText.getText().toString());
        assertEquals(View.VISIBLE, activity.startTestText.getVisibility());
    }

    @Test
    public void speedToAngleGivesFiveSectionsOf48Degrees() {
        // The sections are 350 to 550 at 0.24 degrees per unit, then 550 to 600, 600 to 650 and
        // 650 to 700 at 0.96 each, then 700 to 950 at 0.192, so 701 gives 192.192 and 950 gives
        // 240.
        int[] values = {350, 550, 551, 600, 601, 650, 651, 700, 701, 950};
        float[] angles = {0, 48, 48.96f, 96, 96.96f, 144, 144.96f, 192, 192.192f, 240};
        for (int i = 0; i < values.length; i++) {
            assertEquals(angles[i], WIFISpeedModuleActivity.speedToAngle(null, values[i]), 0.001f);
        }
    }

    @Test
    public void fullRunAgainstTheServerShowsItsNumbers() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        // The stub server runs from source on this JVM's own java launcher; stderr is merged so
        // that a startup error would become the first line read.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/SpeedTestServer.java")
                .redirectErrorStream(true).start();
        try {
            // Blocks until the server prints its first line, which must be "ready" before the
            // screen starts.
            assertEquals("ready", new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
            WIFISpeedModuleActivity activity = start();
            // The shadow connection info with SSID "home" makes the screen show that name and
            // label the network as WiFi.
            assertEquals("home", activity.wifiNameText.getText().toString());
            assertEquals("WIFI:", activity.networkTypeText.getText().toString());
            runUntilFinished(activity);
            assertTrue(Double.parseDouble(activity.delayText.getText().toString()) > 0);
            assertTrue(Double.parseDouble(activity.downloadText.getText().toString()) > 0);
            assertTrue(Double.parseDouble(activity.uploadText.getText().toString()) > 0);
            assertNotNull(activity.uploadPointerImage.getAnimation());
        } finally {
            // destroy and waitFor stop the server even when an assert fails, so a later run
            // doesn't find it still alive.
            server.destroy();
            server.waitFor();
        }
    }

    @Test
    public void runWithTheServerDownEndsFinished() throws InterruptedException {
        // A device without WiFi: the shared manager holds no system WifiManager when the screen resumes.
        WIFIDetailTypeWiFiManager.getInstance(app);
        BaseWiFiManager.wifiManager = null;
        WIFISpeedModuleActivity activity = start();
        runUntilFinished(activity);
        assertEquals("0.00", activity.downloadText.getText().toString());
        // Even without WiFi the run finishes, shows 0.00 download and stores is_load as true in
        // the bafenyilib preferences.
        assertTrue(app.getSharedPreferences("bafenyilib", Context.MODE_PRIVATE).getBoolean("is_load", false));
        // Tapping the back image finishes the screen.
        activity.backImage.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dashboardArcEndsAtThePointersAngle() {
        WIFISpeedModuleDashboardView view = new WIFISpeedModuleDashboardView(app, null);
        // 120/12 gives a stroke of 10, and the oval from 10 to 110 has radius 50.
        view.layout(0, 0, 120, 120);
        view.setCreditValue(650);
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The arc's middle runs at radius 50 around (60, 60); it starts at 150 degrees, and 650 is 144 degrees on.
        double inside = Math.toRadians(150 + 140), outside = Math.toRadians(150 + 148);
        assertEquals(Color.rgb(76, 175, 80), bitmap.getPixel((int) (60 + 50 * Math.cos(inside)), (int) (60 + 50 * Math.sin(inside))));
        assertEquals(Color.LTGRAY, bitmap.getPixel((int) (60 + 50 * Math.cos(outside)), (int) (60 + 50 * Math.sin(outside))));
    }

    @Test
    public void timeoutSettlesTheLoadingPhasesAndTapsDuringTheRunAreIgnored() throws InterruptedException {
        // WiFi off and an active LTE mobile network make the screen label the network 4G.
        wifi.setWifiEnabled(false);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE,
                true, NetworkInfo.State.CONNECTED));
        WIFISpeedModuleActivity activity = Robolectric.buildActivity(WIFISpeedModuleActivity.class).create().get();
        Thread worker = activity.testThread;
        // Without testThread the worker leaves its loop and its posts do nothing, as if it hung.
        activity.testThread = null;
        // Waits up to 20 s for the worker to leave its loop before checking the label.
        worker.join(20000);
        assertEquals("4G", activity.networkTypeText.getText().toString());
        // A tap while the stalled run is unsettled must not start a new worker, so testThread
        // stays null.
        activity.startTestText.performClick();
        assertNull(activity.testThread);
        // Idling 45 s of looper time fires the delayed timeout posts, which fill every number with
        // 0.00 and show the finished state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals("0.00", activity.delayText.getText().toString());
        assertEquals("0.00", activity.downloadText.getText().toString());
        assertEquals("0.00", activity.uploadText.getText().toString());
        assertEquals(activity.getString(R.string.wifi_speed_module_scanner_finish), activity.stateText.getText().toString());
        assertEquals(View.VISIBLE, activity.startTestText.getVisibility());
    }
}
