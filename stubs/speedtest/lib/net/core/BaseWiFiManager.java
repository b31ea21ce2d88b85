/*
 * Stand-in for the outside speed test library's speedtest.lib.net.core.BaseWiFiManager: keeps the
 * system WifiManager.
 */
package speedtest.lib.net.core;

import android.content.Context;
import android.net.wifi.WifiManager;

public class BaseWiFiManager {

    public static WifiManager wifiManager;

    public BaseWiFiManager(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }
}
