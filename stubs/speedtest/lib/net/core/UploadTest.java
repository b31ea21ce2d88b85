/*
 * Stand-in for the outside speed test library's upload: POSTs data to the url.
 */
package speedtest.lib.net.core;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class UploadTest extends TransferTest {

    public UploadTest(String url) {
        super(url);
    }

    @Override
    long transfer(HttpURLConnection connection) throws IOException {
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setChunkedStreamingMode(CHUNK);
        byte[] buffer = new byte[CHUNK];
        long bytes = 0;
        try (OutputStream out = connection.getOutputStream()) {
            for (; more(bytes); bytes += CHUNK) {
                out.write(buffer);
            }
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("upload refused: " + connection.getResponseCode());
        }
        return bytes;
    }

    public double getCurrentRate() {
        return currentRate;
    }
}
