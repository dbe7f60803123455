/*
 * Loads and shows an interstitial ad and reports its outcome to the backend through BasicAPI. Each
 * loadAd clears the per-load state, creates a new InterstitialAd on AdManager's activity, starts
 * the load and attaches an AdListener. That listener's callbacks pass events on to the inherited
 * listener and send an apply report. They also keep server_eid, mVideoClick, mVideoError and
 * mVideoStartTime for the finish report. showAd displays the ad only once it has loaded, and
 * releaseAd just drops the reference.
 */
package com.valvivio.gsdk.backend.huawei;

import android.app.Activity;
import android.util.Log;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.ad.InteractionAd;
import com.valvivio.gsdk.api.APIResponse;
import com.valvivio.gsdk.api.BasicAPI;
import com.valvivio.gsdk.api.IAPICallListener;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiInterstitialAd extends InteractionAd {
    /**
     * The ad of the latest load; null before the first load and after releaseAd, when showAd does
     * nothing.
     */
    private InterstitialAd interstitialAd = null;
    /**
     * Epoch seconds at onAdOpened; the close report measures display time from here.
     */
    private long mVideoStartTime = 0;
    private boolean mVideoClick = false;
    private boolean mVideoError = false;
    private long applyTime = 0;
    /**
     * Set from the apply report's reply and sent with the finish report of the same load.
     */
    private String server_eid = "";

    @Override
    public void loadAd(float x, float y) {
        // Whole seconds at the moment the load was requested, sent with the apply report.
        applyTime = System.currentTimeMillis()/1000;
        // Nothing of an earlier load carries over: its failure, tap or server_eid.
        mVideoError = false;
        mVideoClick = false;
        server_eid = "";

        // A new instance per load; the previous one is dropped, not destroyed here.
        interstitialAd = new InterstitialAd(AdManager.getInstance().getActivity());
        interstitialAd.setAdId(adId);
        AdParam adParam = new AdParam.Builder().build();

        interstitialAd.loadAd(adParam);

        Log.i("LWSDK", "插屏广告加载开始: " + adId + " " + loc);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onAdLoaded(HuaweiInterstitialAd.this);
                }
                JSONObject ext = new JSONObject();
                // Outcome 1 marks success; optString leaves server_eid empty when the reply lacks
                // it, and a close reported before the reply comes back sends the empty value.
                BasicAPI.reportApplyResult(loc, "huawei_adnet", adId, "interstitial", 1, applyTime, ext, new IAPICallListener() {
                    @Override
                    public void onSuccess(APIResponse response) {
                        if (response.data!=null) {
                            server_eid = response.data.optString("server_eid", "");
                        }
                        Log.i("LWSDK", "插屏屏广告server_eid:" +server_eid);
                    }

                    @Override
                    public void onFail(int code, String error) {

                    }
                });
                Log.i("LWSDK", "插屏广告加载完成");
            }

            @Override
            public void onAdFailed(int errorCode) {
                Log.e("LWSDK", "插屏广告加载失败, code:" + errorCode);
                // Set on failure so onAdClosed skips the normal finish report; the next load
                // clears it.
                mVideoError = true;

                if (listener != null) {
                    listener.onError(HuaweiInterstitialAd.this, errorCode, "插屏广告加载失败");
                }

                final JSONObject ext = new JSONObject();
                try {
                    ext.put("error_code", errorCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Outcome 0 with the error code in ext; the finish report follows only when this
                // apply report succeeds.
                BasicAPI.reportApplyResult(loc, "huawei_adnet", adId, "interstitial", 0, applyTime, ext, new IAPICallListener() {
                    @Override
                    public void onSuccess(APIResponse response) {
                        if (response.data!=null) {
                            server_eid = response.data.optString("server_eid", "");
                        }
                        Log.i("LWSDK", "server_eid:" +server_eid);
                        // 1000 goes where a close passes the tap flag, with 0 for both durations.
                        BasicAPI.reportFinishAdVideo(loc, "huawei_adnet", adId, "interstitial", 1000,0, 0, server_eid, ext, new IAPICallListener() {
                            @Override
                            public void onSuccess(APIResponse response) {

                            }

                            @Override
                            public void onFail(int code, String error) {

                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String error) {

                    }
                });
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdLeave() {

            }

            @Override
            public void onAdOpened() {
                Log.i("LWSDK", "插屏广告展示, Loc: " + loc);
                // Set when the ad opens rather than in showAd, so the time between the show
                // request and the opening is not counted.
                mVideoStartTime = System.currentTimeMillis()/1000;
                if (listener != null) {
                    listener.onAdShow(HuaweiInterstitialAd.this);
                }
                else {
                    Log.e("LWSDK", "插屏广告listener为空");
                }
            }

            @Override
            public void onAdClosed() {
                Log.i("LWSDK", "插屏广告关闭, Loc: " + loc);

                if (listener != null) {
                    listener.onAdClose(HuaweiInterstitialAd.this);
                }
                else {
                    Log.e("LWSDK", "插屏广告listener为空");
                }

                if (!mVideoError) {
                    // Example: opened at 200 s and closed at 245 s gives 45, passed as both
                    // durations.
                    long elapse = System.currentTimeMillis()/1000 - mVideoStartTime;
                    JSONObject ext = new JSONObject();
                    BasicAPI.reportFinishAdVideo(loc, "huawei_adnet", adId, "interstitial", mVideoClick?1:0, elapse, elapse, server_eid, ext, new IAPICallListener() {
                        @Override
                        public void onSuccess(APIResponse response) {
                            Log.i("LWSDK", "广告结果上报成功");
                        }

                        @Override
                        public void onFail(int code, String error) {

                        }
                    });
                }
            }

            @Override
            public void onAdClicked() {
                Log.i("LWSDK", "插屏广告点击, Loc: " + loc);
                if (listener != null) {
                    listener.onAdClick(HuaweiInterstitialAd.this);
                }
                else {
                    Log.e("LWSDK", "插屏广告listener为空");
                }
                // Kept for the finish report of this load; the next load clears it.
                mVideoClick = true;
            }
        };

        interstitialAd.setAdListener(adListener);
    }

    @Override
    public void showAd() {
        Activity activity = AdManager.getInstance().getActivity();
        // Showing needs a finished load and a live activity; otherwise the call is silently
        // ignored.
        if (interstitialAd != null && interstitialAd.isLoaded() && activity != null) {
            interstitialAd.show(activity);
        }
    }

    @Override
    public void releaseAd() {
        // Only the reference is cleared; the SDK object is not told anything, and a later showAd
        // returns without effect.
        interstitialAd = null;
    }
}
