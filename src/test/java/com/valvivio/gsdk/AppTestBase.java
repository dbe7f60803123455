package com.valvivio.gsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.lw.dragons.huawei.GameActivity;
import com.lw.dragons.server.GameServer;
import com.valvivio.gsdk.api.APIResponse;
import com.valvivio.gsdk.api.BasicAPI;
import com.valvivio.gsdk.api.IAPICallListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app as Android would, under Robolectric, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer(0);
        System.setProperty("game.server", server.url());
        JosAppsClient.initStatus = 0;
        AccountAuthService.silentSignInStatus = 0;
        InterstitialAd.tapWhenShown = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Privacy consent as an earlier launch stored it. */
    protected void storeConsent() {
        RuntimeEnvironment.getApplication().getSharedPreferences("data_cache", Context.MODE_PRIVATE)
                .edit().putBoolean("isShowPrivacy", true).commit();
    }

    /** The game activity, created, started and resumed, with the work it posted done. */
    protected ActivityController<GameActivity> launchGame() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        idle();
        return game;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, as answers come from the server. */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected List<JSONObject> requests(String path) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (server.received) {
            for (JSONObject request : server.received) {
                if (request.optString("path").equals(path)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /**
     * Waits until every BasicAPI call made so far has been answered and its listener has run:
     * BasicAPI sends one request at a time and answers on the main looper in order.
     */
    protected void settle() throws InterruptedException {
        boolean[] answered = {false};
        BasicAPI.getServeTime(new IAPICallListener() {
            @Override
            public void onSuccess(APIResponse response) {
                answered[0] = true;
            }

            @Override
            public void onFail(int code, String msg) {
                answered[0] = true;
            }
        });
        await(() -> answered[0]);
    }

    /** The latest request to the path, once every call made so far is settled. */
    protected JSONObject lastRequest(String path) throws InterruptedException {
        settle();
        List<JSONObject> found = requests(path);
        assertFalse(path, found.isEmpty());
        return found.get(found.size() - 1);
    }

    /** What the game activity's screen says. */
    protected static String screen(GameActivity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    protected AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }
}
