/*
 * Drives the four Huawei ad backends inside a running game activity and checks two records. One is
 * the callbacks each game listener receives, in order; the other is the ad/apply and ad/finish
 * reports the server receives. Listeners are proxies that log into told, and every read of the
 * server's log first settles all pending BasicAPI calls, so a report already sent cannot be
 * missed. In these runs an empty ad id makes a load fail with error code 1 and an apply result of
 * 0, while a real id loads with result 1.
 */
package com.valvivio.gsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.splash.SplashView;
import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.ad.IBannerAdListener;
import com.valvivio.gsdk.ad.IInteractionAdListener;
import com.valvivio.gsdk.ad.IRewardVideoAdListener;
import com.valvivio.gsdk.ad.ISplashAdListener;
import com.valvivio.gsdk.backend.huawei.HuaweiBannerAd;
import com.valvivio.gsdk.backend.huawei.HuaweiInterstitialAd;
import com.valvivio.gsdk.backend.huawei.HuaweiRewardVideoAd;
import com.valvivio.gsdk.backend.huawei.HuaweiSplashAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class AdsTest extends AppTestBase {
    /** What the game's ad listeners were told, in order. */
    private final List<String> told = new ArrayList<>();

    @Before
    public void startGame() {
        storeConsent();
        launchGame();
    }

    /** A listener of the given type that tells {@link #told} each call: its name and its second argument. */
    private <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Every listener method takes at least the ad, so args is never null. For onError the
            // logged argument is the error code, and for onAdVerify it is the verified flag.
            told.add(method.getName() + (args.length > 1 ? " " + args[1] : ""));
            return null;
        }));
    }

    /** The ad's apply report, answered, and the server_eid the server handed out for it. */
    private String awaitApplied(int result) throws Exception {
        JSONObject apply = lastRequest("ad/apply");
        assertEquals(result, apply.getInt("result"));
        // Fails the test if the answer's data carries no server_eid.
        return apply.getJSONObject("answer").getJSONObject("data").getString("server_eid");
    }

    @Test
    public void bannerLoadedAfterAFailureShowsAtTopOrBottomAndItsFinishCarriesTheTap() throws Exception {
        HuaweiBannerAd ad = new HuaweiBannerAd();
        ad.setAdId("");
        ad.setLoc("main");
        ad.setListener(listener(IBannerAdListener.class));
        ad.loadAd(-1, 0);
        idle();
        awaitApplied(0);
        // The same object loads again, with a real id, after its failure.
        ad.setAdId("dragons_banner");
        ad.loadAd(-1, 0);
        idle();
        String serverEid = awaitApplied(1);

        FrameLayout container = AdManager.getInstance().getExpressContainer();
        // A y below zero places the banner at the top and a y above zero at the bottom; the
        // container is the one AdManager keeps for this activity.
        ad.showAd(0, -1);
        idle();
        assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams()).gravity);
        ad.showAd(0, 1);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams()).gravity);
        // The tap gives no listener call, since the banner listener has no click callback, but the
        // finish report counts it as click 1.
        container.getChildAt(0).performClick();
        ad.hideAd();
        assertEquals(0, container.getChildCount());
        assertEquals("[onError 1, onAdLoaded, onAdShow, onAdClose]", told.toString());
        JSONObject finish = lastRequest("ad/finish");
        assertEquals(1, finish.getInt("click"));
        assertEquals(serverEid, finish.getString("server_eid"));
    }

    @Test
    public void interstitialFailureReportsErrorApplyAndFinishThenEachLoadShowsOnceLoadedAndReportsItsClose() throws Exception {
        HuaweiInterstitialAd ad = new HuaweiInterstitialAd();
        ad.setAdId("");
        ad.setLoc("level_end");
        ad.setListener(listener(IInteractionAdListener.class));
        ad.loadAd(0, 0);
        idle();
        assertEquals("[onError 1]", told.toString());
        String failedEid = awaitApplied(0);
        JSONObject failure = lastRequest("ad/finish");
        // A failed interstitial still sends a finish report, with click 1000 and the error code in
        // ext.
        assertEquals(1000, failure.getInt("click"));
        assertEquals(1, failure.getJSONObject("ext").getInt("error_code"));
        assertEquals(failedEid, failure.getString("server_eid"));
        assertEquals("level_end", failure.getString("loc"));

        ad.setAdId("dragons_interstitial");
        // The rounds go no tap, tap, no tap; only the tapped round adds onAdClick and click 1.
        for (boolean tap : new boolean[]{false, true, false}) {
            told.clear();
            InterstitialAd.tapWhenShown = tap;
            ad.loadAd(0, 0);
            // A show before the load is answered does nothing: after idle, only onAdLoaded is
            // logged.
            ad.showAd();
            idle();
            assertEquals("[onAdLoaded]", told.toString());
            String serverEid = awaitApplied(1);
            ad.showAd();
            idle();
            assertEquals(tap ? "[onAdLoaded, onAdShow, onAdClick, onAdClose]" : "[onAdLoaded, onAdShow, onAdClose]", told.toString());
            JSONObject finish = lastRequest("ad/finish");
            assertEquals(tap ? 1 : 0, finish.getInt("click"));
            assertEquals(serverEid, finish.getString("server_eid"));
        }
        // One finish for the failure, plus one for each round of the loop.
        assertEquals(4, requests("ad/finish").size());
    }

    @Test
    public void rewardErrorReachesTheServerOnceAndTheAdLoadedAgainIsVerifiedAndReported() throws Exception {
        HuaweiRewardVideoAd failing = null;
        // Two separate ads fail with the same error code: both listeners hear it, but the pair
        // sends only one apply report, as the count at the end shows.
        for (int i = 0; i < 2; i++) {
            failing = new HuaweiRewardVideoAd();
            failing.setAdId("");
            failing.setListener(listener(IRewardVideoAdListener.class));
            failing.loadAd();
            idle();
        }
        assertEquals("[onError 1, onError 1]", told.toString());
        awaitApplied(0);

        told.clear();
        // The last failing object is reused with a real id, a new loc and a new listener.
        HuaweiRewardVideoAd ad = failing;
        ad.setAdId("dragons_reward");
        ad.setLoc("revive");
        ad.setListener(listener(IRewardVideoAdListener.class));
        ad.loadAd();
        idle();
        String serverEid = awaitApplied(1);
        ad.showAd();
        idle();
        assertEquals("[onAdLoaded, onAdShow, onAdVerify true, onAdClose]", told.toString());
        JSONObject finish = lastRequest("ad/finish");
        assertEquals(0, finish.getInt("click"));
        assertEquals(serverEid, finish.getString("server_eid"));
        assertEquals(2, requests("ad/apply").size());
        assertEquals(2, requests("ad/finish").size());
    }

    @Test
    public void inGameSplashShowsInTheContainerAndATapHidesItWithOneFinishReport() throws Exception {
        HuaweiSplashAd ad = new HuaweiSplashAd();
        ad.setAdId("dragons_splash");
        ad.setLoc("resume");
        ad.setListener(listener(ISplashAdListener.class));
        ad.loadAd();
        idle();
        String serverEid = awaitApplied(1);
        ad.showAd();
        idle();
        FrameLayout container = AdManager.getInstance().getExpressContainer();
        SplashView view = container.findViewById(R.id.splash_ad_view);
        view.performClick();
        // The view is gone before idle, so the tap hides the splash at once; the callbacks only
        // appear after idle.
        assertNull(container.findViewById(R.id.splash_ad_view));
        idle();
        assertEquals("[onAdLoaded, onAdShow, onAdClick, onAdClose]", told.toString());
        JSONObject finish = lastRequest("ad/finish");
        assertEquals(1, requests("ad/finish").size());
        assertEquals(1, finish.getInt("click"));
        assertEquals(serverEid, finish.getString("server_eid"));
        assertTrue(finish.getLong("duration") >= 0);
    }
}
