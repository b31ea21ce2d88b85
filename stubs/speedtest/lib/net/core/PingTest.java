/*
 * Stand-in for the outside speed test library's ping: times count reachability probes of the host.
 */
package speedtest.lib.net.core;

import java.io.IOException;
import java.net.InetAddress;

public class PingTest extends Thread {

    private static final int TIMEOUT_MS = 2000;
    private final String host;
    private final int count;
    /**
     * The latest reply's time and the replies' average, in ms; the average stays 0 when none answered.
     */
    public volatile double currentPing, averagePing;
    public volatile boolean finished;

    public PingTest(String host, int count) {
        this.host = host;
        this.count = count;
    }

    @Override
    public void run() {
        double total = 0;
        int replies = 0;
        for (int i = 0; i < count; i++) {
            try {
                long start = System.nanoTime();
                if (InetAddress.getByName(host).isReachable(TIMEOUT_MS)) {
                    currentPing = (System.nanoTime() - start) / 1e6;
                    total += currentPing;
                    replies++;
                }
            } catch (IOException e) {
                // no reply
            }
        }
        if (replies > 0) {
            averagePing = total / replies;
        }
        finished = true;
    }
}
