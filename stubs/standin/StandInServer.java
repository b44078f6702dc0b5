/*
 * Stand-in for the game's server and the channel's union server, which cannot be had here: a small
 * HTTP server on 127.0.0.1 whose every answer is computed from the request and what it holds.
 * Game routes: /game/mic takes a recording and answers its length and CRC-32; /game/echo answers
 * with the method and the fields it was sent. Union routes answer {ret, msg, content}:
 * /union/update offers the newest APK held (holdApk) when the version_name sent is older, and
 * /apk/VERSION.apk serves its bytes; /union/active and /union/report record the device and the
 * game action sent (activations, reports); /union/pay/order checks the order's fields and makes a
 * new order_sn each time, with the callback_url it was given (orders); /union/agreement answers
 * the agreement held for game[game_id] (holdAgreement), whose pages it serves at
 * /union/agreement/GAME/user.html and /union/agreement/GAME/private.html. Plug-in routes:
 * /plugin/update offers the newest plug-in held (holdPlugin), /plugin/file/VERSION.apk serves it,
 * and /plugin/recall answers status true when it holds a recall for the old_sdk_version sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

public class StandInServer {

    public static final int PORT = 18080; // the manifest's DL_SERVER_URL

    private final HttpServer server;
    private final Map<String, byte[]> apks = new ConcurrentHashMap<>();
    private final Map<String, String> apkNotes = new ConcurrentHashMap<>();
    private final Map<String, String[]> agreements = new ConcurrentHashMap<>();
    private final Map<String, byte[]> plugins = new ConcurrentHashMap<>();
    private final Set<String> recalls = ConcurrentHashMap.newKeySet();
    public final List<JSONObject> activations = new CopyOnWriteArrayList<>();
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    public final List<JSONObject> orders = new CopyOnWriteArrayList<>();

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
                .put("fields", json(body)));
        route("/union/update", (exchange, body) -> {
            String sent = json(body).optString("version_name");
            String newest = newest(apks.keySet());
            JSONObject content = new JSONObject();
            if (newest != null && compareVersions(newest, sent) > 0) {
                content.put("version", newest).put("notes", apkNotes.get(newest))
                        .put("url", url("/apk/" + newest + ".apk")).put("md5", md5(apks.get(newest)));
            }
            return union(1, "", content);
        });
        route("/apk/", (exchange, body) -> held(apks, exchange, "/apk/"));
        route("/union/active", (exchange, body) -> {
            JSONObject sent = json(body);
            if (!sent.has("device")) {
                return union(0, "no device", new JSONObject());
            }
            activations.add(sent);
            return union(1, "", new JSONObject().put("activation", activations.size()));
        });
        route("/union/report", (exchange, body) -> {
            JSONObject sent = json(body);
            if (!sent.has("action")) {
                return union(0, "no action", new JSONObject());
            }
            reports.add(sent);
            return union(1, "", new JSONObject());
        });
        route("/union/pay/order", (exchange, body) -> {
            JSONObject sent = json(body);
            for (String field : new String[]{"game_id", "user_id", "game_role_id", "server_id", "goods_id",
                    "trade_sn", "callback_url"}) {
                if (sent.optString(field).isEmpty()) {
                    return union(0, "missing " + field, new JSONObject());
                }
            }
            if (sent.optInt("amount") <= 0) {
                return union(0, "bad amount", new JSONObject());
            }
            orders.add(sent);
            String orderSn = sent.getString("game_id") + "-" + System.currentTimeMillis() + "-" + orders.size();
            return union(1, "", new JSONObject().put("order_sn", orderSn)
                    .put("callback_url", sent.getString("callback_url")));
        });
        route("/union/agreement", (exchange, body) -> {
            String path = exchange.getRequestURI().getRawPath();
            if (path.endsWith(".html")) {
                String[] parts = path.split("/");
                String[] held = agreements.get(parts[3]);
                return "<html><body>" + held[parts[4].startsWith("user") ? 4 : 5] + "</body></html>";
            }
            String game = "";
            for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                if (pair.startsWith("game[game_id]=")) {
                    game = pair.substring("game[game_id]=".length());
                }
            }
            String[] held = agreements.get(game);
            if (held == null) {
                return union(0, "unknown game " + game, new JSONObject());
            }
            String pages = url("/union/agreement/" + game + "/");
            return union(1, "", new JSONObject().put("title", held[0]).put("comment", held[1])
                    .put("click_agreement", held[2]).put("click_private", held[3])
                    .put("user_agreement_url", pages + "user.html").put("url", pages + "private.html"));
        });
        route("/plugin/update", (exchange, body) -> {
            String newest = newest(plugins.keySet());
            if (newest == null) {
                return union(0, "no plug-in", new JSONObject());
            }
            return union(1, "", new JSONObject().put("sdk_version", newest)
                    .put("url", url("/plugin/file/" + newest + ".apk")).put("file_md5", md5(plugins.get(newest))));
        });
        route("/plugin/file/", (exchange, body) -> held(plugins, exchange, "/plugin/file/"));
        route("/plugin/recall", (exchange, body) -> union(1, "",
                new JSONObject().put("status", recalls.contains(json(body).optString("old_sdk_version")))));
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

    /** Holds an APK of the app, offered as an update to older versions. */
    public void holdApk(String version, String notes, byte[] bytes) {
        apks.put(version, bytes);
        apkNotes.put(version, notes);
    }

    /** Holds a game's agreement: the dialog's title and text, the two links' names and the two pages' text. */
    public void holdAgreement(String gameId, String title, String comment, String clickAgreement,
                              String clickPrivate, String agreementPage, String privacyPage) {
        agreements.put(gameId, new String[]{title, comment, clickAgreement, clickPrivate, agreementPage, privacyPage});
    }

    /** Holds a plug-in of the SDK, offered by /plugin/update when it is the newest. */
    public void holdPlugin(String version, byte[] bytes) {
        plugins.put(version, bytes);
    }

    /** Holds a recall of the plug-ins that replaced SDK version oldVersion. */
    public void holdRecall(String oldVersion) {
        recalls.add(oldVersion);
    }

    private static String newest(Set<String> versions) {
        String newest = null;
        for (String version : versions) {
            if (newest == null || compareVersions(version, newest) > 0) {
                newest = version;
            }
        }
        return newest;
    }

    /** The held file named by the path after prefix, as VERSION.apk. */
    private static byte[] held(Map<String, byte[]> files, HttpExchange exchange, String prefix) {
        String name = exchange.getRequestURI().getPath().substring(prefix.length());
        byte[] file = files.get(name.replace(".apk", ""));
        if (file == null) {
            throw new IllegalArgumentException("no file " + name);
        }
        return file;
    }

    static JSONObject union(int ret, String msg, JSONObject content) throws Exception {
        return new JSONObject().put("ret", ret).put("msg", msg).put("content", content);
    }

    static JSONObject json(byte[] body) throws Exception {
        return body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    /** Dotted versions compared part by part as numbers; a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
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
