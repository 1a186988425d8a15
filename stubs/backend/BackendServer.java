// Stand-in for the maker's servers (ad config, game messages, start and session reports, pay log,
// self-promotion list, follow-task server, icon server, IP-to-MCC). One small HTTP server on loopback,
// reached through the JVM's http proxy settings, so every host name the SDK names lands here.
// Each request is answered from the data file stubs/backend/<host>/<path> (or from data a test puts),
// printed with its body, and answered {"status":1} where no file matches.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
    /** Every request seen, as "METHOD host/path body". */
    public final List<String> requests = new ArrayList<>();
    private final Map<String, byte[]> answers = new HashMap<>();
    private final File dataDir;
    private final HttpServer server;

    private BackendServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    /** Starts the server on a free loopback port and points the JVM's http proxy at it. */
    public static BackendServer start(File dataDir) throws IOException {
        return new BackendServer(dataDir);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Answers host + path (e.g. "ad.hostone.example/api/ad/config") with body, before any data file. */
    public void put(String hostAndPath, String body) {
        answers.put(hostAndPath, body.getBytes(StandardCharsets.UTF_8));
    }

    /** The requests whose "host/path" contains the given text. */
    public List<String> requestsTo(String hostAndPath) {
        List<String> found = new ArrayList<>();
        synchronized (requests) {
            for (String request : requests) {
                if (request.split(" ", 3)[1].contains(hostAndPath)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
        }
        String key = host + exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String line = exchange.getRequestMethod() + " " + key + " " + body;
        System.out.println("backend: " + line);
        synchronized (requests) {
            requests.add(line);
        }
        byte[] answer = answers.get(key);
        File file = new File(dataDir, key);
        if (answer == null && file.isFile()) {
            answer = Files.readAllBytes(file.toPath());
        }
        if (answer == null) {
            answer = "{\"status\":1}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
