/*
 * Stand-in for the outside speed test library's listener of network and supplicant broadcasts.
 */
package speedtest.lib.net.core;

import android.content.Intent;

public interface WifiConnectListener {

    default void onConnectionChanged(Intent intent) {
    }
}
