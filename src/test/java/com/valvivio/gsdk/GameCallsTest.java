/*
 * Exercises, under Robolectric, the LWSDK calls a game makes once it has started. Before each
 * test, consent is stored and a game activity is launched. One shared listener records every
 * answer as a string, so a test reads its answers by their place in the list. The checks cover
 * both the answers and the request bodies the test server recorded, found by path through
 * requests. Some tests set a static field on the server or an HMS stub before making a call, and
 * drive the activity lifecycle through the kept controller.
 */
package com.valvivio.gsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.huawei.hms.support.account.service.AccountAuthService;
import com.lw.dragons.huawei.GameActivity;
import com.valvivio.gsdk.api.APIInfo;
import com.valvivio.gsdk.api.APIResponse;
import com.valvivio.gsdk.api.IAPICallListener;
import com.valvivio.gsdk.api.StatEventParam;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class GameCallsTest extends AppTestBase {
    /** What the listeners were told, in order: "ok <data>" or "fail <code> <msg>". */
    private final List<String> answers = new ArrayList<>();
    /**
     * Every call gets this same listener, so answers from different calls land in one list in the
     * order they arrive; awaitAnswer and answers.get(i) rely on that order.
     */
    private final IAPICallListener listener = new IAPICallListener() {
        @Override
        public void onSuccess(APIResponse response) {
            // The data is stored in its string form; awaitAnswer parses it back as a JSON object
            // after the three-character "ok " prefix.
            answers.add("ok " + response.data);
        }

        @Override
        public void onFail(int code, String msg) {
            answers.add("fail " + code + " " + msg);
        }
    };
    /**
     * Kept as a controller rather than the activity, so tests can drive pause, stop, restart and
     * destroy themselves.
     */
    private ActivityController<GameActivity> game;

    @Before
    public void startGame() {
        // Consent is stored before the launch so that start-up goes on without the privacy dialog
        // that SdkStartTest covers.
        storeConsent();
        game = launchGame();
    }

    /**
     * count is one-based: awaitAnswer(2) waits until at least two answers exist, then takes the
     * second. It fails the test, with the answer as the message, if that answer is a "fail", and
     * throws if its data is not a JSON object.
     */
    private JSONObject awaitAnswer(int count) throws Exception {
        await(() -> answers.size() >= count);
        String last = answers.get(count - 1);
        assertTrue(last, last.startsWith("ok "));
        return new JSONObject(last.substring(3));
    }

    @Test
    public void silentSignInRefusedStartsTheSignInPage() {
        // Set before onHuaweiLogin so the stubbed silent sign-in is refused when it runs; the SDK
        // must then start the sign-in page for result with request code 1000.
        AccountAuthService.silentSignInStatus = 2002;
        LWSDK.onHuaweiLogin();
        // Lets posted callbacks run before the started activity is read; the HMS task stubs post
        // their listeners to the main looper.
        idle();
        ShadowActivity.IntentForResult signIn = shadowOf(game.get()).getNextStartedActivityForResult();
        assertEquals(1000, signIn.requestCode);
        assertEquals("com.huawei.hms.account.signIn", signIn.intent.getAction());
    }

    @Test
    public void marketPageOpensInANewTask() {
        LWSDK.openMarketWithPkgName("com.lw.dragons.huawei");
        Intent market = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.lw.dragons.huawei"), market.getData());
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A phone with no app store: the game goes on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        LWSDK.openMarketWithPkgName("com.lw.dragons.huawei");
    }

    @Test
    public void accountCallsAnswerFromTheServerAndARefusalReachesOnFail() throws Exception {
        // Set before login so that login's answer carries it and getSkipAd returns it.
        server.skipAd = 1;
        LWSDK.login(listener);
        String token = awaitAnswer(1).getString("token");
        // The token in login's answer must be the one the SDK now holds, because later requests
        // carry it.
        assertEquals(token, APIInfo.getToken());
        assertEquals(1, LWSDK.getSkipAd());

        LWSDK.getServeTime(listener);
        // Server time is in seconds and may differ from this clock by less than a minute.
        assertTrue(Math.abs(awaitAnswer(2).getLong("time") - System.currentTimeMillis() / 1000) < 60);
        LWSDK.getClientIPAndRegion(listener);
        JSONObject ipRegion = awaitAnswer(3);
        assertEquals("local", ipRegion.getString("region"));
        LWSDK.getClientIp(listener);
        assertEquals(ipRegion.getString("ip"), awaitAnswer(4).getString("ip"));
        // Set so the server reports a newer version, which the answer must turn into need_update
        // 1.
        server.latestVersionCode = 2;
        LWSDK.checkAndroidUpdate(listener);
        assertEquals(1, awaitAnswer(5).getInt("need_update"));
        // The update request must carry the login token plus the channel, SDK version and package
        // name.
        JSONObject update = requests("app/update").get(0);
        assertEquals(token, update.getString("token"));
        assertEquals("huawei", update.getString("chn"));
        assertEquals("4.7.8", update.getString("sdk_version"));
        assertEquals("com.lw.dragons.huawei", update.getString("package"));

        LWSDK.verifyApkSign(listener);
        // Waits for the count rather than using awaitAnswer, because awaitAnswer would fail on
        // this expected refusal.
        await(() -> answers.size() == 6);
        assertEquals("fail 1001 apk sign not verified", answers.get(5));
    }

    @Test
    public void progressAndStatsReachTheServer() throws Exception {
        LWSDK.updateArchiveInfo(new JSONObject().put("level", 7), 3, false, listener);
        LWSDK.reportEnterStage(12, listener);
        LWSDK.reportEndStage(1, 12, 900, 60, 1, listener);
        LWSDK.reportUserGuide(2, listener);
        LWSDK.reportSkipGuide(3, listener);
        StatEventParam event = new StatEventParam();
        event.action = "open_shop";
        event.timestamp = 1000;
        LWSDK.reportEvent(event, listener);
        LWSDK.reportEvent(new StatEventParam[]{event, event}, listener);
        LWSDK.incrDailyCount("video", listener);
        LWSDK.incrDailyCount("video", listener);
        LWSDK.getDailyCount("video", listener);
        // Ten calls give ten answers. answers.get(9) is read as getDailyCount's answer, which
        // holds only if the answers arrive in call order.
        await(() -> answers.size() == 10);

        assertEquals(7, requests("user/archive").get(0).getJSONObject("archive").getInt("level"));
        assertEquals(12, requests("stage/enter").get(0).getInt("task_no"));
        assertEquals(900, requests("stage/end").get(0).getInt("level_score"));
        assertEquals(2, requests("guide/step").get(0).getInt("guide_no"));
        assertEquals(3, requests("guide/skip").get(0).getInt("guide_no"));
        List<JSONObject> events = requests("stat/event");
        assertEquals("open_shop", events.get(0).getJSONArray("events").getJSONObject(0).getString("action"));
        // The array form sends both events in one request.
        assertEquals(2, events.get(1).getJSONArray("events").length());
        // Two increments before the read give a count of 2.
        assertEquals(2, new JSONObject(answers.get(9).substring(3)).getInt("count"));
    }

    @Test
    public void stopReportsTheForegroundStretchOnlyWithATokenAndDestroyAlways() throws Exception {
        // This first stop happens before any login, so with no token it reports nothing; exactly
        // two stat/event requests are expected in all.
        game.pause().stop();
        LWSDK.login(listener);
        awaitAnswer(1);
        game.restart().start().resume().pause().stop().destroy();
        await(() -> requests("stat/event").size() == 2);

        List<JSONObject> events = requests("stat/event");
        assertEquals("enter_bg", events.get(0).getJSONArray("events").getJSONObject(0).getString("action"));
        assertEquals("exit", events.get(1).getJSONArray("events").getJSONObject(0).getString("action"));
        JSONObject stop = events.get(0);
        assertEquals("ACTIVE_TIME", stop.getString("type"));
        JSONObject ext = stop.getJSONArray("events").getJSONObject(0).getJSONObject("ext");
        // The foreground stretch runs from the resume to the stop, so it must not end before it
        // starts.
        assertTrue(ext.getLong("enter_ts") <= ext.getLong("leave_ts"));
        // The second heartbeat recorded must carry CLOSE.
        assertEquals("CLOSE", requests("anti_addiction/heartbeat").get(1).getString("action"));
    }

    @Test
    public void theTokenSavedOnPauseIsBackAfterARestart() throws Exception {
        LWSDK.login(listener);
        String saved = awaitAnswer(1).getString("token");
        game.pause();
        // A second login after the pause, so the check compares what a fresh launch restores with
        // the token saved at the pause.
        LWSDK.login(listener);
        awaitAnswer(2);
        launchGame();
        assertEquals(saved, APIInfo.getToken());
    }
}
