package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class NetworkUtilTest {

    @Test
    public void fetchUrlPostsJsonWithTheHeader() throws Exception {
        final List<String> seen = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        server.createContext("/verify", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            seen.add(exchange.getRequestMethod());
            seen.add(exchange.getRequestHeaders().getFirst("token"));
            seen.add(exchange.getRequestHeaders().getFirst("Content-Type"));
            seen.add(body.toString("UTF-8"));
            byte[] reply = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            Response response = NetworkUtil.fetchUrl("http://localhost:" + server.getAddress().getPort() + "/verify",
                    new String[]{"token", "abc"}, "{\"aid\":\"x\"}");
            assertEquals(200, response.code());
            assertEquals("{\"code\":200}", response.body().string());
            assertEquals("POST", seen.get(0));
            assertEquals("abc", seen.get(1));
            assertTrue(seen.get(2).startsWith("application/json"));
            assertEquals("{\"aid\":\"x\"}", seen.get(3));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void resolveHostGivesAddressesOrAnEmptyList() {
        List<InetAddress> found = NetworkUtil.resolveHost("api.vendor.example", 5);
        assertEquals(1, found.size());
        assertTrue(found.get(0).isLoopbackAddress());
        assertTrue(NetworkUtil.resolveHost("no-such-host.invalid", 5).isEmpty());
    }
}
