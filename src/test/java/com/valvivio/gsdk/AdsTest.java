package com.valvivio.gsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.huawei.hms.ads.splash.SplashView;
import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.ad.BannerAd;
import com.valvivio.gsdk.ad.IBannerAdListener;
import com.valvivio.gsdk.ad.IInteractionAdListener;
import com.valvivio.gsdk.ad.IRewardVideoAdListener;
import com.valvivio.gsdk.ad.ISplashAdListener;
import com.valvivio.gsdk.ad.InteractionAd;
import com.valvivio.gsdk.ad.RewardVideoAd;
import com.valvivio.gsdk.ad.SplashAd;
import com.valvivio.gsdk.backend.huawei.HuaweiBannerAd;
import com.valvivio.gsdk.backend.huawei.HuaweiInterstitialAd;
import com.valvivio.gsdk.backend.huawei.HuaweiRewardVideoAd;
import com.valvivio.gsdk.backend.huawei.HuaweiSplashActivity;
import com.valvivio.gsdk.backend.huawei.HuaweiSplashAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class AdsTest extends AppTestBase {
    /** What the game's ad listeners were told, in order. */
    private final List<String> told = new ArrayList<>();

    @Before
    public void startGame() {
        storeConsent();
        Robolectric.buildActivity(HuaweiSplashActivity.class).setup();
        launchGame();
    }

    private final IBannerAdListener bannerListener = new IBannerAdListener() {
        public void onAdLoaded(BannerAd ad) { told.add("loaded"); }
        public void onError(BannerAd ad, int code, String msg) { told.add("error " + code); }
        public void onAdShow(BannerAd ad) { told.add("show"); }
        public void onAdClose(BannerAd ad) { told.add("close"); }
    };

    private final IInteractionAdListener interstitialListener = new IInteractionAdListener() {
        public void onAdLoaded(InteractionAd ad) { told.add("loaded"); }
        public void onError(InteractionAd ad, int code, String msg) { told.add("error " + code); }
        public void onAdShow(InteractionAd ad) { told.add("show"); }
        public void onAdClick(InteractionAd ad) { told.add("click"); }
        public void onAdClose(InteractionAd ad) { told.add("close"); }
    };

    private final IRewardVideoAdListener rewardListener = new IRewardVideoAdListener() {
        public void onAdLoaded(RewardVideoAd ad) { told.add("loaded"); }
        public void onError(RewardVideoAd ad, int code, String msg) { told.add("error " + code); }
        public void onAdShow(RewardVideoAd ad) { told.add("show"); }
        public void onAdVerify(RewardVideoAd ad, boolean verified) { told.add("verify " + verified); }
        public void onAdClose(RewardVideoAd ad) { told.add("close"); }
    };

    private final ISplashAdListener splashListener = new ISplashAdListener() {
        public void onAdClose(SplashAd ad) { told.add("close"); }
        public void onAdLoaded(SplashAd ad) { told.add("loaded"); }
        public void onError(SplashAd ad, int code, String msg) { told.add("error " + code); }
        public void onAdClick(SplashAd ad) { told.add("click"); }
        public void onAdShow(SplashAd ad) { told.add("show"); }
    };

    /** The ad's apply report, answered, and the server_eid the server handed out for it. */
    private String awaitApplied(int result) throws Exception {
        JSONObject apply = lastRequest("ad/apply");
        assertEquals(result, apply.getInt("result"));
        return apply.getJSONObject("answer").getJSONObject("data").getString("server_eid");
    }

    @Test
    public void emptyAdIdReportsTheErrorThenTheFailedApplyThenTheFinish() throws Exception {
        HuaweiInterstitialAd ad = new HuaweiInterstitialAd();
        ad.setAdId("");
        ad.setLoc("shop");
        ad.setListener(interstitialListener);
        ad.loadAd(0, 0);
        idle();
        assertEquals("[error 1]", told.toString());
        String serverEid = awaitApplied(0);
        JSONObject finish = lastRequest("ad/finish");
        assertEquals(1000, finish.getInt("click"));
        assertEquals(1, finish.getJSONObject("ext").getInt("error_code"));
        assertEquals(serverEid, finish.getString("server_eid"));
        assertEquals("shop", finish.getString("loc"));
    }

    @Test
    public void bannerShowsAtTopOrBottomAndItsFinishCarriesTheTap() throws Exception {
        HuaweiBannerAd ad = new HuaweiBannerAd();
        ad.setAdId("dragons_banner");
        ad.setLoc("main");
        ad.setListener(bannerListener);
        ad.loadAd(-1, 0);
        idle();
        String serverEid = awaitApplied(1);

        FrameLayout container = AdManager.getInstance().getExpressContainer();
        ad.showAd(0, -1);
        idle();
        assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams()).gravity);
        ad.showAd(0, 1);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams()).gravity);
        container.getChildAt(0).performClick();
        ad.hideAd();
        assertEquals(0, container.getChildCount());
        assertEquals("[loaded, show, close]", told.toString());
        JSONObject finish = lastRequest("ad/finish");
        assertEquals(1, finish.getInt("click"));
        assertEquals(serverEid, finish.getString("server_eid"));
    }

    @Test
    public void interstitialShowsOnlyOnceLoadedAndReportsItsClose() throws Exception {
        HuaweiInterstitialAd ad = new HuaweiInterstitialAd();
        ad.setAdId("dragons_interstitial");
        ad.setLoc("level_end");
        ad.setListener(interstitialListener);
        ad.loadAd(0, 0);
        ad.showAd();
        idle();
        assertEquals("[loaded]", told.toString());
        String serverEid = awaitApplied(1);
        ad.showAd();
        idle();
        assertEquals("[loaded, show, close]", told.toString());
        JSONObject finish = lastRequest("ad/finish");
        assertEquals(0, finish.getInt("click"));
        assertEquals(serverEid, finish.getString("server_eid"));
    }

    @Test
    public void rewardErrorReachesTheServerOnceAndTheRewardIsVerifiedAndReported() throws Exception {
        for (int i = 0; i < 2; i++) {
            HuaweiRewardVideoAd failing = new HuaweiRewardVideoAd();
            failing.setAdId("");
            failing.setListener(rewardListener);
            failing.loadAd();
            idle();
        }
        assertEquals("[error 1, error 1]", told.toString());
        awaitApplied(0);

        told.clear();
        HuaweiRewardVideoAd ad = new HuaweiRewardVideoAd();
        ad.setAdId("dragons_reward");
        ad.setLoc("revive");
        ad.setListener(rewardListener);
        ad.loadAd();
        idle();
        String serverEid = awaitApplied(1);
        ad.showAd();
        idle();
        assertEquals("[loaded, show, verify true, close]", told.toString());
        JSONObject finish = lastRequest("ad/finish");
        assertEquals(0, finish.getInt("click"));
        assertEquals(serverEid, finish.getString("server_eid"));
        assertEquals(2, requests("ad/apply").size());
        assertEquals(2, requests("ad/finish").size());
    }

    @Test
    public void inGameSplashShowsInTheContainerAndATapHidesItWithTheFinishReport() throws Exception {
        HuaweiSplashAd ad = new HuaweiSplashAd();
        ad.setAdId("dragons_splash");
        ad.setLoc("resume");
        ad.setListener(splashListener);
        ad.loadAd();
        idle();
        String serverEid = awaitApplied(1);
        ad.showAd();
        idle();
        FrameLayout container = AdManager.getInstance().getExpressContainer();
        SplashView view = container.findViewById(R.id.splash_ad_view);
        view.performClick();
        assertNull(container.findViewById(R.id.splash_ad_view));
        assertEquals("[loaded, show, click]", told.toString());
        JSONObject finish = lastRequest("ad/finish");
        assertEquals(1, finish.getInt("click"));
        assertEquals(serverEid, finish.getString("server_eid"));
        assertTrue(finish.getLong("duration") >= 0);
    }
}
