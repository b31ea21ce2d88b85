/*
 * Stand-in for the outside speed test library's listener of the WiFi state (WifiManager.WIFI_STATE_*).
 */
package speedtest.lib.net.core;

public interface WifiStateListener {

    default void onWifiStateChanged(int state) {
    }
}
