package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the vendor's HTTPS backend (api.vendor.example and api.sleepvendor.example), on
 * 127.0.0.1:443. Runs reach it by settings only: the hosts file stubs/hosts
 * (-Djdk.net.hosts.file) and the trust store stubs/backend.p12 (-Djavax.net.ssl.trustStore,
 * password changeit), which is also the server's key store.
 *
 * Tests: BackendStub.start() / BackendStub.stop(); received(path) lists what each path was sent
 * (path, headers, body), last(path) the latest, clearReceived() forgets them (start() does too).
 * Manual runs: main() starts it until the process is killed (android-all on the class path, for
 * org.json).
 *
 * Every reply is JSON with an int "code": 200 when served; a refused request gets HTTP 400 and
 * {"code":400,"message":"..."}. Requests are UTF-8 JSON POSTs.
 *
 * POST /sleep/basis/init
 *   request:  {"aid":"<device id>","ver_code":<int>}   ("aid" required; ver_code optional)
 *   reply:    {"code":200,"token":"<token>"}            the token is made from aid and ver_code
 *             (the same caller always gets the same token; another aid, another token)
 *
 * POST /sleep/trade/verify          (header "token": the token from init)
 *   request:  {"aid":"<device id>","ver_code":<int>,"purchase":[{"productId":"..","purchaseToken":".."}]}
 *   reply:    {"code":200,"status":0}                   always: status 0 is "not valid" (1 would be valid)
 *
 * POST /sleep/basis/result_report   (header "token")
 *   request:  {"aid","ver_code","timezone","start","end","deep","light","awake","rating",
 *              "base_db","data_src","factors"}          all twelve keys required
 *   reply:    {"code":200,"start":<start>,"end":<end>,"samples":<deep+light+awake>}
 *   refused:  HTTP 400 {"code":400,"message":"missing keys: ..."} when a key is missing or the
 *             body is no JSON object.
 */
public class BackendStub {
    public static final int PORT = 443;

    public static final String[] REPORT_KEYS = {"aid", "ver_code", "timezone", "start", "end", "deep", "light",
            "awake", "rating", "base_db", "data_src", "factors"};

    /** Key of the running server in the system properties, shared by every class loader of the JVM. */
    private static final String SERVER_PROPERTY = "backend.BackendStub.server";

    /** One request as the server received it. Header names are lower case. */
    public static class Received {
        public final String path;
        public final Map<String, List<String>> headers;
        public final String body;

        Received(String path, Map<String, List<String>> headers, String body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        /** The first value of the header, or null. */
        public String header(String name) {
            List<String> values = headers.get(name.toLowerCase());
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }

    private static final Map<String, List<Received>> received = new HashMap<>();

    public static synchronized List<Received> received(String path) {
        List<Received> list = received.get(path);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static synchronized Received last(String path) {
        List<Received> list = received.get(path);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static synchronized void clearReceived() {
        received.clear();
    }

    private static synchronized void record(Received request) {
        received.computeIfAbsent(request.path, key -> new ArrayList<>()).add(request);
    }

    /**
     * Starts the server (stopping one left running, even by another class loader) and forgets
     * what was received before.
     */
    public static synchronized void start() throws Exception {
        stop();
        clearReceived();
        String keyStorePath = System.getProperty("javax.net.ssl.trustStore", "stubs/backend.p12");
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/sleep/basis/init", handler(BackendStub::init));
        server.createContext("/sleep/trade/verify", handler(BackendStub::verify));
        server.createContext("/sleep/basis/result_report", handler(BackendStub::resultReport));
        server.start();
        System.getProperties().put(SERVER_PROPERTY, server);
    }

    public static synchronized void stop() {
        Object server = System.getProperties().remove(SERVER_PROPERTY);
        if (server instanceof HttpsServer) {
            ((HttpsServer) server).stop(0);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("BackendStub listening on 127.0.0.1:" + PORT);
    }

    private interface Answer {
        /** Returns the reply; throws Refused for an HTTP 400 reply. */
        JSONObject answer(Received request) throws Exception;
    }

    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private static HttpHandler handler(final Answer answer) {
        return exchange -> {
            try {
                Received request = read(exchange);
                record(request);
                try {
                    reply(exchange, 200, answer.answer(request));
                } catch (Refused e) {
                    reply(exchange, 400, new JSONObject().put("code", 400).put("message", e.getMessage()));
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        };
    }

    private static Received read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        Map<String, List<String>> headers = new TreeMap<>();
        Headers requestHeaders = exchange.getRequestHeaders();
        for (Map.Entry<String, List<String>> entry : requestHeaders.entrySet()) {
            headers.put(entry.getKey().toLowerCase(), new ArrayList<>(entry.getValue()));
        }
        return new Received(exchange.getRequestURI().getPath(),
                Collections.unmodifiableMap(headers), new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject parse(Received request) throws Refused {
        try {
            return new JSONObject(request.body);
        } catch (Exception e) {
            throw new Refused("body is no JSON object");
        }
    }

    private static JSONObject init(Received request) throws Exception {
        JSONObject body = parse(request);
        if (!body.has("aid")) {
            throw new Refused("missing keys: aid");
        }
        String seed = body.get("aid") + "|" + body.opt("ver_code");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        StringBuilder token = new StringBuilder("tk-");
        for (int i = 0; i < 16; i++) {
            token.append(String.format("%02x", digest[i]));
        }
        return new JSONObject().put("code", 200).put("token", token.toString());
    }

    private static JSONObject verify(Received request) throws Exception {
        return new JSONObject().put("code", 200).put("status", 0);
    }

    private static JSONObject resultReport(Received request) throws Exception {
        JSONObject body = parse(request);
        List<String> missing = new ArrayList<>();
        for (String key : REPORT_KEYS) {
            if (!body.has(key)) {
                missing.add(key);
            }
        }
        if (!missing.isEmpty()) {
            throw new Refused("missing keys: " + String.join(", ", missing));
        }
        long samples = body.optLong("deep") + body.optLong("light") + body.optLong("awake");
        return new JSONObject().put("code", 200).put("start", body.get("start")).put("end", body.get("end"))
                .put("samples", samples);
    }
}
