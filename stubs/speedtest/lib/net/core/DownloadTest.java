/*
 * Stand-in for the outside speed test library's download: reads the test file under fileRoot.
 */
package speedtest.lib.net.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class DownloadTest extends TransferTest {

    public DownloadTest(String fileRoot) {
        super(fileRoot + "download");
    }

    @Override
    long transfer(HttpURLConnection connection) throws IOException {
        byte[] buffer = new byte[CHUNK];
        long bytes = 0;
        try (InputStream in = connection.getInputStream()) {
            for (int n; more(bytes) && (n = in.read(buffer)) > 0; ) {
                bytes += n;
            }
        }
        return bytes;
    }
}
