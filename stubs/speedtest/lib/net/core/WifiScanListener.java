/*
 * Stand-in for the outside speed test library's listener of WiFi scan results.
 */
package speedtest.lib.net.core;

import android.net.wifi.ScanResult;

import java.util.List;

public interface WifiScanListener {

    default void onScanResultsAvailable(List<ScanResult> results) {
    }
}
