/*
 * Keeps one process-wide manager, built on the application context, whose public fields let other
 * code attach scan, connection and WiFi state listeners. The nested receiver looks up that same
 * instance on every broadcast and routes by action: scan results go to the scan listener, WiFi
 * state changes go to the state listener with the new state, and every other action goes to the
 * connect listener with the whole intent. A listener left null means that kind of broadcast is
 * dropped.
 */
package com.raldator.wifi_speed_module.ui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import speedtest.lib.net.core.BaseWiFiManager;
import speedtest.lib.net.core.WifiConnectListener;
import speedtest.lib.net.core.WifiScanListener;
import speedtest.lib.net.core.WifiStateListener;

/**
 * The one shared WiFi manager of the module, and the listeners that its receiver feeds.
 */
public class WIFIDetailTypeWiFiManager extends BaseWiFiManager {

    private static WIFIDetailTypeWiFiManager instance;
    public WifiScanListener scanListener;
    public WifiConnectListener connectListener;
    public WifiStateListener stateListener;

    private WIFIDetailTypeWiFiManager(Context context) {
        super(context);
    }

    /**
     * Synchronized so that two first calls can't build two instances; later calls ignore their
     * context and return the first instance.
     */
    public static synchronized WIFIDetailTypeWiFiManager getInstance(Context context) {
        if (instance == null) {
            instance = new WIFIDetailTypeWiFiManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Passes scan, WiFi state, network state and supplicant broadcasts on to the shared manager's listeners.
     */
    public static class WiFiNetworkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            WIFIDetailTypeWiFiManager manager = getInstance(context);
            // String.valueOf turns a null action into "null", so the equals checks can't throw,
            // and such an intent falls through to the connect listener.
            String action = String.valueOf(intent.getAction());
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                if (manager.scanListener != null) {
                    // wifiManager is reached from this static class, so it is the static field
                    // inherited from BaseWiFiManager, not a per-instance one.
                    manager.scanListener.onScanResultsAvailable(wifiManager.getScanResults());
                }
            } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                if (manager.stateListener != null) {
                    // A broadcast without the state extra reports WIFI_STATE_UNKNOWN.
                    manager.stateListener.onWifiStateChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
                }
            } else if (manager.connectListener != null) {
                manager.connectListener.onConnectionChanged(intent);
            }
        }
    }
}
