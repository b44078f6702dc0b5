/*
 * Stand-in for the game's server and the channel's union server, which cannot be had here: a small
 * HTTP server on 127.0.0.1 whose every answer is computed from the request and what it holds.
 * Game routes: /game/mic takes a recording and answers its length and CRC-32; /game/echo answers
 * with the method and the fields it was sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

public class StandInServer {

    private final HttpServer server;

    /** Port 0 takes any free port. */
    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/game/mic", (exchange, body) -> {
            CRC32 crc = new CRC32();
            crc.update(body);
            return new JSONObject().put("ret", 1).put("length", body.length)
                    .put("crc32", Long.toHexString(crc.getValue()));
        });
        route("/game/echo", (exchange, body) -> new JSONObject().put("method", exchange.getRequestMethod())
                .put("fields", body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8))));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Computes a route's answer from the request and its body. */
    interface Route {
        Object answer(HttpExchange exchange, byte[] body) throws Exception;
    }

    /** A JSON answer is sent as text, bytes as they are; a failure answers 500 with its message. */
    void route(String path, Route route) {
        server.createContext(path, exchange -> {
            int status = 200;
            Object answer;
            try {
                answer = route.answer(exchange, read(exchange));
            } catch (Exception e) {
                status = 500;
                answer = String.valueOf(e.getMessage());
            }
            byte[] bytes = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
