/*
 * Stand-in for the outside speed test library: the part that DownloadTest and UploadTest share.
 * One HTTPS transfer, bounded in bytes and in seconds, with its rate in MB/s.
 */
package speedtest.lib.net.core;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class TransferTest extends Thread {

    static final long MAX_BYTES = 32L << 20;
    static final long MAX_MILLIS = 4000;
    static final int CHUNK = 64 << 10;
    private final String url;
    private long start;
    public volatile double currentRate, finalRate;
    public volatile boolean finished;

    TransferTest(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        start = System.currentTimeMillis();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            finalRate = rate(transfer(connection));
            connection.disconnect();
        } catch (IOException e) {
            finalRate = 0;
        }
        finished = true;
    }

    /**
     * Moves the bytes, setting currentRate as it goes, and returns how many moved.
     */
    abstract long transfer(HttpURLConnection connection) throws IOException;

    boolean more(long bytes) {
        currentRate = rate(bytes);
        return bytes < MAX_BYTES && System.currentTimeMillis() - start < MAX_MILLIS;
    }

    private double rate(long bytes) {
        return bytes / 1048576.0 / (Math.max(1, System.currentTimeMillis() - start) / 1000.0);
    }

    public double round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
