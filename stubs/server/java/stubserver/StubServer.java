/*
 * Replacement back-end for the app's services (see the README): one HTTPS server on
 * 127.0.0.1:443 that answers every host the app calls, told apart by the Host header. Backend
 * computes each answer from the data files beside it and the state that requests change; images
 * named by the feeds are served from data/img. The hosts file stubs/server/hosts points the app's
 * host names here, and the build makes the self-signed certificate that it serves.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer implements HttpHandler {

    private static final String STARTED = "stub.server.started";

    private final Backend backend;
    private final Path images;

    private StubServer(Path data) throws IOException {
        this.backend = new Backend(data);
        this.images = data.resolve("img");
    }

    /**
     * Starts the server once per JVM, from the stub.keystore, stub.password and stub.data system
     * properties that the build sets. Later calls, from any class loader, find it running.
     */
    public static synchronized void ensureStarted() throws Exception {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        start(System.getProperty("stub.keystore"), System.getProperty("stub.password"), System.getProperty("stub.data"));
        System.setProperty(STARTED, "true");
    }

    private static void start(String keystore, String password, String data) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new StubServer(Paths.get(data)));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        int status = 200;
        if (path.startsWith("/img/") && Files.isRegularFile(images.resolve(path.substring(5)))) {
            body = Files.readAllBytes(images.resolve(path.substring(5)));
            type = "image/png";
        } else {
            String answer = backend.answer(host + path, query(exchange.getRequestURI().getRawQuery()));
            if (answer == null) {
                status = 404;
                answer = "not found";
            }
            body = answer.getBytes(StandardCharsets.UTF_8);
            type = answer.startsWith("[") ? "application/json; charset=utf-8" : "text/xml; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
