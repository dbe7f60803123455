/*
 * Each public method is a fixed server path plus its own key-value pairs, handed to send. send
 * builds the body on the caller's thread and queues the HTTP exchange. Only login wraps the
 * listener, so that it can store the token in APIInfo and skip_ad in skipAd before the game hears
 * the answer. Because the body is built at call time, a request carries the token and device facts
 * as they stood when the method was called, not when the request leaves.
 */
package com.valvivio.gsdk.api;

import android.os.Handler;
import android.os.Looper;

import com.valvivio.gsdk.DeviceInfo;
import com.valvivio.gsdk.LWSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The game server's API. Each call POSTs one JSON request, off the main thread and one at a time
 * in call order, to the server that APIInfo names, with the token, channel, SDK version and device
 * facts. The answer, a JSON envelope {code, msg, data}, reaches the listener on the main thread.
 */
public class BasicAPI {
    /**
     * There is one worker thread, so a slow request, up to its two 10 second timeouts, holds back
     * every later one.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays 0 until a login answer sets it; unlike the token, it is not written to preferences.
     */
    private static int skipAd = 0;

    public static int getSkipAd() {
        return skipAd;
    }

    /** Keeps the token for APIInfo and the skip-ad value for getSkipAd. */
    public static void login(IAPICallListener l) {
        send("user/login", new IAPICallListener() {
            @Override
            public void onSuccess(APIResponse response) {
                // A login answer without a token sets it to null, and later bodies then lack the
                // token key, because JSONObject.put with a null value adds nothing. Only
                // APIInfo.saveLoginSession keeps the token across restarts.
                APIInfo.setToken(response.data.optString("token", null));
                skipAd = response.data.optInt("skip_ad", 0);
                // Runs after both fields are set, so the game's listener already sees the new
                // token and skip-ad value.
                l.onSuccess(response);
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed login leaves the old token and skipAd in place.
                l.onFail(code, msg);
            }
        });
    }

    public static void checkAndroidUpdate(IAPICallListener l) {
        send("app/update", l);
    }

    public static void verifyApkSign(IAPICallListener l) {
        send("app/verify_sign", l);
    }

    public static void getClientIp(IAPICallListener l) {
        send("client/ip", l);
    }

    public static void getClientIPAndRegion(IAPICallListener l) {
        send("client/ip_region", l);
    }

    public static void getServeTime(IAPICallListener l) {
        send("server/time", l);
    }

    public static void updateArchiveInfo(JSONObject archiveInfo, int versionCode, boolean isRepair, IAPICallListener l) {
        send("user/archive", l, "archive", archiveInfo, "version_code", versionCode, "is_repair", isRepair);
    }

    public static void reportEnterStage(int taskNo, IAPICallListener l) {
        send("stage/enter", l, "task_no", taskNo);
    }

    public static void reportEndStage(int levelNo, int taskNo, int levelScore, int costTime, int stageStatus, IAPICallListener l) {
        send("stage/end", l, "level_no", levelNo, "task_no", taskNo, "level_score", levelScore,
                "cost_time", costTime, "stage_status", stageStatus);
    }

    public static void reportUserGuide(int guideNo, IAPICallListener l) {
        send("guide/step", l, "guide_no", guideNo);
    }

    public static void reportSkipGuide(int guideNo, IAPICallListener l) {
        send("guide/skip", l, "guide_no", guideNo);
    }

    public static void reportEvent(StatEventParam p, IAPICallListener l) {
        // The single-event form sends an array of one event and no type key.
        reportEvent(new StatEventParam[]{p}, l);
    }

    public static void reportEvent(StatEventParam p, String type, IAPICallListener l) {
        send("stat/event", l, "type", type, "events", events(new StatEventParam[]{p}));
    }

    public static void reportEvent(StatEventParam[] p, IAPICallListener l) {
        send("stat/event", l, "events", events(p));
    }

    public static void incrDailyCount(String data, IAPICallListener l) {
        send("daily/incr", l, "key", data);
    }

    public static void getDailyCount(String data, IAPICallListener l) {
        send("daily/get", l, "key", data);
    }

    public static void antiAddictionCheckOnlineTime(String uuid, String action, IAPICallListener l) {
        send("anti_addiction/heartbeat", l, "uuid", uuid, "action", action);
    }

    public static void antiAddictionRealNameVerify(String name, String id, IAPICallListener l) {
        send("anti_addiction/real_name", l, "name", name, "id_card", id);
    }

    public static void reportApplyResult(String loc, String platform, String adId, String adType, int result,
                                         long applyTime, JSONObject ext, IAPICallListener l) {
        send("ad/apply", l, "loc", loc, "platform", platform, "ad_id", adId, "ad_type", adType,
                "result", result, "apply_time", applyTime, "ext", ext);
    }

    public static void reportFinishAdVideo(String loc, String platform, String adId, String adType, int click,
                                           long duration, long videoDuration, String serverEid, JSONObject ext,
                                           IAPICallListener l) {
        send("ad/finish", l, "loc", loc, "platform", platform, "ad_id", adId, "ad_type", adType,
                "click", click, "duration", duration, "video_duration", videoDuration, "server_eid", serverEid, "ext", ext);
    }

    /**
     * Each event becomes {action, timestamp, ext}. A null action or ext leaves that key out, and
     * an empty array sends events as [].
     */
    private static JSONArray events(StatEventParam[] params) {
        JSONArray array = new JSONArray();
        for (StatEventParam p : params) {
            array.put(put(new JSONObject(), "action", p.action, "timestamp", p.timestamp, "ext", p.ext));
        }
        return array;
    }

    /**
     * Keys and values alternate, with a String at each even index. A JSONException, such as one
     * from a NaN or infinite double, ends the loop, so that pair and every pair after it are left
     * out.
     */
    private static JSONObject put(JSONObject json, Object... keyValues) {
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static void send(String path, IAPICallListener l, Object... keyValues) {
        JSONObject body = put(new JSONObject(), "token", APIInfo.getToken(), "chn", APIInfo.getChn(), "sdk_version", LWSDK.getVersion(),
                "device_id", DeviceInfo.deviceId, "model", DeviceInfo.model, "os_version", DeviceInfo.osVersion,
                "package", DeviceInfo.packageName, "app_version", DeviceInfo.appVersion,
                "app_version_code", DeviceInfo.appVersionCode);
        // Per-call pairs go in after the common fields, so a per-call key with the same name
        // replaces the common value.
        put(body, keyValues);
        String host = APIInfo.isDebug() ? APIInfo.getDebugHost() : APIInfo.getHost();
        executor.execute(() -> {
            try {
                // The path resolves against the host as a relative URL: a host ending in /api/
                // gives .../api/user/login, while one ending in /api without the slash gives
                // .../user/login.
                HttpURLConnection connection = (HttpURLConnection) new URL(new URL(host), path).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                // A status of 400 or above still reads the error body, so a server's error
                // envelope reaches onFail with its own code. A response with no body gives a null
                // stream and ends in onFail(-1).
                try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        answer.write(buffer, 0, n);
                    }
                }
                JSONObject envelope = new JSONObject(answer.toString("UTF-8"));
                APIResponse response = new APIResponse();
                // code is required, so a body that is not JSON or has no code ends in onFail(-1);
                // a missing msg becomes the empty string.
                response.code = envelope.getInt("code");
                response.msg = envelope.optString("msg");
                // data is never null, so listeners such as login can read from it without a check.
                response.data = envelope.optJSONObject("data") != null ? envelope.optJSONObject("data") : new JSONObject();
                mainHandler.post(() -> {
                    if (response.code == 0) {
                        l.onSuccess(response);
                    } else {
                        l.onFail(response.code, response.msg);
                    }
                });
            } catch (Exception e) {
                // Network, HTTP and parse errors all map to code -1, and String.valueOf turns a
                // null exception message into the text null.
                mainHandler.post(() -> l.onFail(-1, String.valueOf(e.getMessage())));
            }
        });
    }
}
