// Stand-in for the game's server: a small HTTP server on loopback, on the port it is given (0:
// any free one), that answers every request of LWSDK's BasicAPI in its JSON envelope
// {code, msg, data}, from what each request carries. Its APK signature check, which stands for a
// licence check, always refuses.
package com.lw.dragons.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GameServer {
    /** Setting: the anti-addiction heartbeat tells the player to stop. */
    public volatile boolean stopPlaying = false;
    /** Setting: the skip-ad value handed out at login. */
    public volatile int skipAd = 0;
    /** Setting: the newest app version code; a client below it is told to update. */
    public volatile int latestVersionCode = 0;
    /** Every request received, its body with its "path" and its "answer" added, oldest first. */
    public final List<JSONObject> received = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;
    private final Map<String, String> uuids = new HashMap<>();
    private final Map<String, Integer> dailyCounts = new HashMap<>();

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            String path = exchange.getRequestURI().getPath().substring(1);
            request.put("path", path);
            JSONObject data = new JSONObject();
            JSONObject answer = new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
            InetAddress client = exchange.getRemoteAddress().getAddress();
            String day = LocalDate.now() + ":" + request.optString("key");
            switch (path) {
                case "user/login":
                    String device = request.optString("device_id");
                    uuids.putIfAbsent(device, UUID.randomUUID().toString());
                    data.put("token", UUID.randomUUID().toString()).put("uuid", uuids.get(device)).put("skip_ad", skipAd);
                    break;
                case "app/update":
                    data.put("need_update", request.optInt("app_version_code") < latestVersionCode ? 1 : 0)
                            .put("latest_version_code", latestVersionCode);
                    break;
                case "app/verify_sign":
                    answer.put("code", 1001).put("msg", "apk sign not verified");
                    break;
                case "client/ip_region":
                    data.put("region", client.isLoopbackAddress() || client.isSiteLocalAddress() ? "local" : "unknown");
                    // fall through: the region comes with the address
                case "client/ip":
                    data.put("ip", client.getHostAddress());
                    break;
                case "server/time":
                    data.put("time", System.currentTimeMillis() / 1000);
                    break;
                case "daily/incr":
                    data.put("count", dailyCounts.merge(day, 1, Integer::sum));
                    break;
                case "daily/get":
                    data.put("count", dailyCounts.getOrDefault(day, 0));
                    break;
                case "anti_addiction/heartbeat":
                    data.put("should_stop_playing", stopPlaying ? 1 : 0);
                    break;
                case "anti_addiction/real_name":
                    boolean blank = request.optString("name").trim().isEmpty() || request.optString("id_card").trim().isEmpty();
                    data.put("real_name_status", blank ? "NOT_VERIFY" : "VERIFIED");
                    break;
                case "ad/apply":
                    data.put("server_eid", UUID.randomUUID().toString());
                    break;
                case "user/archive":
                case "stage/enter":
                case "stage/end":
                case "guide/step":
                case "guide/skip":
                case "stat/event":
                case "ad/finish":
                    break;
                default:
                    answer.put("code", 404).put("msg", "unknown api " + path);
            }
            reply = answer.toString();
            received.add(request.put("answer", answer));
        } catch (Exception e) {
            reply = "{\"code\":400,\"msg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
