/*
 * Stand-in for the speed test server www.speedtest.example: HTTPS on 127.0.0.1:443 with the key in
 * speedtest.p12. A GET streams the test file (zeros, FILE_BYTES long); a POST takes the upload and
 * drops it. Run from the project folder as root: java stubs/server/SpeedTestServer.java
 * It prints "ready" once it listens.
 */

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SpeedTestServer {

    static final long FILE_BYTES = 64L << 20;

    public static void main(String[] args) throws Exception {
        char[] password = "speedtest".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/speedtest.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            try (exchange) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    exchange.getRequestBody().transferTo(OutputStream.nullOutputStream());
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    exchange.sendResponseHeaders(200, FILE_BYTES);
                    OutputStream out = exchange.getResponseBody();
                    byte[] chunk = new byte[64 << 10];
                    for (long sent = 0; sent < FILE_BYTES; sent += chunk.length) {
                        out.write(chunk);
                    }
                }
            } catch (IOException e) {
                // the client stopped reading once it had enough
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("ready");
    }
}
