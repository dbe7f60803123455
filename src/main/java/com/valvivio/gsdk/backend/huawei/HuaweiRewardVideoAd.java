/*
 * Loads and shows an HMS reward video for the SDK's RewardVideoAd base. It forwards load, error,
 * open, close and reward events to the inherited listener and reports outcomes through BasicAPI.
 * loadAd builds a fresh RewardAd, resets per-load state and starts an asynchronous load whose
 * callbacks send an apply report; that report's response supplies server_eid, which the later
 * finish reports carry. showAd acts only on a loaded ad, and its status listener records the open
 * time so the reward callback can report how long the video ran. The load and show callbacks share
 * mVideoError, server_eid, applyTime and mVideoStartTime, and rewardAd exists only after loadAd
 * has run.
 */
package com.valvivio.gsdk.backend.huawei;

import android.util.Log;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.ad.AdModule;
import com.valvivio.gsdk.ad.RewardVideoAd;
import com.valvivio.gsdk.api.APIResponse;
import com.valvivio.gsdk.api.BasicAPI;
import com.valvivio.gsdk.api.IAPICallListener;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiRewardVideoAd extends RewardVideoAd {
    private long mVideoStartTime = 0;
    private boolean mVideoClick = false;
    private boolean mVideoError = false;
    /**
     * Seconds since the epoch when the current load started; every apply report for this load
     * sends it.
     */
    private long applyTime = 0;
    private RewardAd rewardAd;
    /**
     * Id returned by the backend's apply report, or empty until that response arrives; the finish
     * reports for this load send it.
     */
    private String server_eid = "";

    @Override
    public void loadAd() {
        // Every call replaces any earlier RewardAd, so showAd only ever acts on the most recent
        // one.
        rewardAd = new RewardAd(AdManager.getInstance().getActivity(), adId);
        if (!rewardAd.isLoaded()) {
            // Whole seconds: the millisecond clock is divided by 1000 and truncated.
            applyTime = System.currentTimeMillis() / 1000;
            // Nothing of an earlier load carries over: its failure or server_eid.
            mVideoError = false;
            server_eid = "";
            RewardAdLoadListener rewardAdLoadListener = new RewardAdLoadListener() {
                @Override
                public void onRewardAdFailedToLoad(int errorCode) {
                    Log.i("LWSDK", "激励视频加载失败,errCoode:" + errorCode);
                    mVideoError = true;
                    if (listener != null) {
                        // The listener hears of every failure; only the backend reports below are
                        // limited per error code.
                        listener.onError(HuaweiRewardVideoAd.this, errorCode, "激励视频加载失败");
                    } else {
                        Log.e("LWSDK", "激励视频listener为空");
                    }
                    // The first failure with a given code marks it true in AdModule's
                    // rewardAdErrorList, and later failures with that code return here. For
                    // example, codes 3, 3, 4 in a row send reports for the first 3 and for 4 only.
                    // When the list is null nothing is marked, so every failure reports.
                    if (AdModule.getInstance().rewardAdErrorList != null && AdModule.getInstance().rewardAdErrorList.get(errorCode) != null && AdModule.getInstance().rewardAdErrorList.get(errorCode)) {
                        return;
                    }
                    if (AdModule.getInstance().rewardAdErrorList != null) {
                        AdModule.getInstance().rewardAdErrorList.put(errorCode, true);
                    }
                    JSONObject ext = new JSONObject();
                    try {
                        ext.put("error_code", errorCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Status 0 marks a failed apply; the success path sends 1 with the same
                    // applyTime.
                    BasicAPI.reportApplyResult(loc, "huawei_adnet", adId, "reward_video", 0, applyTime, ext, new IAPICallListener() {
                        @Override
                        public void onSuccess(APIResponse response) {
                            JSONObject data = response.data;
                            if (data != null) {
                                // optString leaves the id empty when the response has no
                                // server_eid key.
                                server_eid = data.optString("server_eid", "");
                            }
                            Log.i("LWSDK", "激励视频server_eid:" + server_eid);
                            // Sent only from the apply report's onSuccess, so it always follows
                            // that report and carries the server_eid just stored; if the apply
                            // report fails, no finish report goes out.
                            BasicAPI.reportFinishAdVideo(loc, "huawei_adnet", adId, "reward_video", 1000, 0, 0, server_eid, ext, new IAPICallListener() {
                                @Override
                                public void onSuccess(APIResponse response) {

                                }

                                @Override
                                public void onFail(int code, String msg) {

                                }
                            });
                        }

                        @Override
                        public void onFail(int code, String msg) {

                        }
                    });
                }

                @Override
                public void onRewardedLoaded() {
                    if (listener != null) {
                        // The listener is told before the apply report is sent; it does not wait
                        // for server_eid.
                        listener.onAdLoaded(HuaweiRewardVideoAd.this);
                    } else {
                        Log.e("LWSDK", "激励视频listener为空");
                    }

                    Log.i("LWSDK", "激励视频加载完成");
                    JSONObject ext = new JSONObject();
                    Log.i("LWSDK", "AdId:" + adId);
                    // The reply sets server_eid for the finish report in onRewarded; a reward that
                    // arrives before this reply is reported with the empty id loadAd set.
                    BasicAPI.reportApplyResult(loc, "huawei_adnet", adId, "reward_video", 1, applyTime, ext, new IAPICallListener() {
                        @Override
                        public void onSuccess(APIResponse response) {
                            JSONObject data = response.data;
                            if (data != null) {
                                server_eid = data.optString("server_eid", "");
                            }
                            Log.i("LWSDK", "激励视频server_eid:" + server_eid);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            Log.i("LWSDK", "广告申请结果上报失败，code：" + code + "，msg：" + msg);
                        }
                    });
                }
            };
            // Uses a default AdParam; one of the two callbacks above answers later.
            rewardAd.loadAd(new AdParam.Builder().build(), rewardAdLoadListener);
        } else {
            // An already loaded ad is announced at once, with no apply report, and applyTime,
            // mVideoError and server_eid keep their earlier values.
            if (listener != null) {
                listener.onAdLoaded(this);
            } else {
                Log.e("LWSDK", "激励视频listener为空");
            }
        }
    }

    /**
     * Does nothing; rewardAd stays in place until the next loadAd replaces it.
     */
    @Override
    public void releaseAd() {
    }

    @Override
    public void showAd() {
        // rewardAd is assigned only in loadAd. When the ad is not loaded, nothing is shown and the
        // listener gets no callback.
        if (rewardAd.isLoaded()) {
            rewardAd.show(AdManager.getInstance().getActivity(), new RewardAdStatusListener() {
                @Override
                public void onRewardAdClosed() {
                    super.onRewardAdClosed();
                    Log.i("LWSDK", "激励视频关闭, Loc: " + loc);
                    if (listener != null) {
                        listener.onAdClose(HuaweiRewardVideoAd.this);
                    } else {
                        Log.e("LWSDK", "激励视频listener为空");
                    }
                }

                @Override
                public void onRewardAdFailedToShow(int errorCode) {
                    Log.e("LWSDK", "激励视频播放失败, Loc: " + loc + " errorCode: " + errorCode);
                    // Stops onRewarded from sending a finish report for this load.
                    mVideoError = true;
                    if (listener != null) {
                        listener.onError(HuaweiRewardVideoAd.this, errorCode, "激励视频播放失败");
                    } else {
                        Log.e("LWSDK", "激励视频listener为空");
                    }
                    JSONObject ext = new JSONObject();
                    try {
                        ext.put("error_code", errorCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 上报激励广告失败埋点
                    BasicAPI.reportFinishAdVideo(loc, "huawei_adnet", adId, "reward_video", 1000, 0, 0, server_eid, ext, new IAPICallListener() {
                        @Override
                        public void onSuccess(APIResponse response) {

                        }

                        @Override
                        public void onFail(int code, String msg) {

                        }
                    });
                }

                @Override
                public void onRewardAdOpened() {
                    Log.i("LWSDK", "激励视频展示, Loc: " + loc);
                    // Start of the play time that onRewarded measures.
                    mVideoStartTime = System.currentTimeMillis() / 1000;
                    if (listener != null) {
                        listener.onAdShow(HuaweiRewardVideoAd.this);
                    } else {
                        Log.e("LWSDK", "激励视频listener为空");
                    }
                }

                @Override
                public void onRewarded(Reward reward) {
                    Log.i("LWSDK", "激励视频验证, Loc: " + loc);
                    if (listener != null) {
                        // The verify flag is always true; the Reward argument is not read.
                        listener.onAdVerify(HuaweiRewardVideoAd.this, true);
                    } else {
                        Log.e("LWSDK", "激励视频listener为空");
                    }
                    // After a load or show failure of this load, a reward still reaches the
                    // listener but sends no finish report.
                    if (!mVideoError) {
                        long now = System.currentTimeMillis() / 1000;
                        // Whole seconds from open to reward: opened at 100 s and rewarded at 130 s
                        // gives 30, sent as both duration values below. Without an open since
                        // construction, mVideoStartTime is still 0.
                        long duration = now - mVideoStartTime;
                        JSONObject ext = new JSONObject();
                        // 上报激励广告完成
                        BasicAPI.reportFinishAdVideo(loc, "huawei_adnet", adId, "reward_video", mVideoClick ? 1 : 0, duration, duration, server_eid, ext, new IAPICallListener() {
                            @Override
                            public void onSuccess(APIResponse response) {
                                Log.i("LWSDK", "广告结果上报成功");
                            }

                            @Override
                            public void onFail(int code, String msg) {

                            }
                        });
                    }
                }
            });
        }
    }
}
