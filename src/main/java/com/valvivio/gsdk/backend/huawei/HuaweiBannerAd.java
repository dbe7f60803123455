/*
 * Shows a banner ad in AdManager's express container and reports each load and each display to the
 * backend through BasicAPI. loadAd releases any earlier view, builds a fresh BannerView sized from
 * x and attaches an AdListener. Its callbacks pass events on to the inherited listener, send an
 * apply report, and keep server_eid, mClick and mError for the finish report. showAd works only
 * after a successful load and places the view at the top or bottom according to y. hideAd removes
 * the view and, unless the load failed, sends the finish report, while releaseAd removes it
 * silently.
 */
package com.valvivio.gsdk.backend.huawei;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;
import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.ad.BannerAd;
import com.valvivio.gsdk.api.APIResponse;
import com.valvivio.gsdk.api.BasicAPI;
import com.valvivio.gsdk.api.IAPICallListener;

import org.json.JSONException;
import org.json.JSONObject;

public class  HuaweiBannerAd extends BannerAd {
    private static final  String TAG = "LWSDK";
    private static final  String adType = "banner";
    private static final  String adPlatform = "huawei_adnet";

    /**
     * The one live banner; null before the first load and after hideAd or releaseAd, which makes
     * showAd and hideAd return without effect.
     */
    private BannerView bannerView = null;
    /**
     * Epoch seconds at the last showAd; 0 means the banner has not been shown since the last load.
     */
    private long mStartTime = 0;
    private boolean mClick = false;
    /**
     * Set on a failed load; it stops onAdClosed and hideAd from sending the finish report.
     */
    private boolean mError = false;
    private boolean isLoadSuccess = false;              // 是否加载广告成功
    private long applyTime = 0;
    /**
     * Filled from the reply to the apply report and sent with every later finish report of this
     * load.
     */
    private String server_eid = "";

    @Override
    public void loadAd(float x, float y) {
        Activity activity = AdManager.getInstance().getActivity();
        // Whole seconds: integer division drops the milliseconds, so 5,999 ms becomes 5.
        applyTime = System.currentTimeMillis()/1000;
        // Nothing of an earlier load carries over: its failure, tap, show time or server_eid.
        mError = false;
        mClick = false;
        mStartTime = 0;
        server_eid = "";

        if (activity != null) {
            // An earlier banner, loaded or shown, is taken away before the new one replaces it.
            releaseAd();
            bannerView = new BannerView(activity);
            bannerView.setAdId(adId);
            // Only a negative x selects the 360x144 size; 0 or any positive x selects 360x57. y
            // plays no part in loading.
            if (x<0) {
                // 设置广告尺寸为BANNER大尺寸
                bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_144);
            }
            else {
                // 设置广告尺寸为BANNER小尺寸
                bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);
            }
            AdParam adParam = new AdParam.Builder().build();
            bannerView.loadAd(adParam);

            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.i(TAG, "banner 加载完成");
                    // This flag is what lets showAd proceed.
                    isLoadSuccess = true;

                    if (listener != null) {
                        listener.onAdLoaded(HuaweiBannerAd.this);
                    }
                    JSONObject ext = new JSONObject();
                    // Outcome 1 marks a successful load; a finish report sent before this reply
                    // arrives carries the empty server_eid that loadAd set.
                    BasicAPI.reportApplyResult(loc, adPlatform, adId, adType, 1, applyTime, ext, new IAPICallListener() {
                        @Override
                        public void onSuccess(APIResponse response) {
                            if (response.data!=null) {
                                // optString falls back to the empty string when the reply has no
                                // server_eid.
                                server_eid = response.data.optString("server_eid", "");
                            }
                            Log.i(TAG, "server_eid:" +server_eid);
                        }

                        @Override
                        public void onFail(int code, String error) {

                        }
                    });
                }

                @Override
                public void onAdFailed(int errorCode) {
                    mError = true;
                    Log.i(TAG, "banner 加载失败， code:" + errorCode);
                    if (listener != null) {
                        listener.onError(HuaweiBannerAd.this, errorCode,"banner 加载失败");
                    }
                    final JSONObject ext = new JSONObject();
                    try {
                        ext.put("error_code", errorCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Outcome 0 with the error code in ext; the finish report below goes out only
                    // once this apply report succeeds, so it can carry the server_eid from the
                    // reply.
                    BasicAPI.reportApplyResult(loc, adPlatform, adId, adType, 0, applyTime, ext, new IAPICallListener() {
                        @Override
                        public void onSuccess(APIResponse response) {
                            if (response.data!=null) {
                                server_eid = response.data.optString("server_eid", "");
                            }
                            Log.i(TAG, "server_eid:" +server_eid);
                            // The failure finish report passes 1000 where a close passes the tap
                            // flag, and 0 for both durations.
                            BasicAPI.reportFinishAdVideo(loc, adPlatform, adId, adType, 1000,0, 0, server_eid, ext, new IAPICallListener() {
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
                public void onAdOpened() {
                    // Timing is not started here; mStartTime comes only from showAd.
                    Log.i(TAG, "banner 被展示");
                    if (listener != null) {
                        listener.onAdShow(HuaweiBannerAd.this);
                    }
                }

                @Override
                public void onAdLeave() {

                }

                @Override
                public void onAdClosed() {
                    Log.i(TAG, "banner 被关闭");
                    if (listener!=null){
                        listener.onAdClose(HuaweiBannerAd.this);
                    }
                    if (!mError) {
                        // Both duration arguments get the same value: shown at 100 s and closed at
                        // 130 s gives 30.
                        long elapse = System.currentTimeMillis()/1000 - mStartTime;
                        JSONObject ext = new JSONObject();
                        BasicAPI.reportFinishAdVideo(loc, adPlatform, adId, adType, mClick?1:0, elapse, elapse, server_eid, ext, new IAPICallListener() {
                            @Override
                            public void onSuccess(APIResponse response) {
                                Log.i(TAG, "广告结果上报成功");
                            }

                            @Override
                            public void onFail(int code, String error) {

                            }
                        });
                    }
                }

                @Override
                public void onAdClicked() {
                    Log.i(TAG, "banner 被点击");
                    // A tap is only recorded for the finish report; no click callback reaches
                    // listener.
                    mClick = true;
                }
            };
            this.bannerView.setAdListener(adListener);
        }
    }

    @Override
    public void showAd(float x, float y) {
        // Nothing happens before a successful load or after the view is gone; x is not used.
        if (!isLoadSuccess||bannerView==null)
            return;
        mStartTime = System.currentTimeMillis() / 1000;

        // In landscape the banner gets a fixed 1200x140 pixel box; a y of 0 or more pins it to the
        // bottom centre, a negative y to the top centre.
        if (AdManager.getInstance().getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            final int WIDTH = 1200;
            final int HEIGHT = 140;
            FrameLayout.LayoutParams wLayoutParams = new FrameLayout.LayoutParams(WIDTH, HEIGHT);
            if (y>=0) {
                // 选择底部居中显示
                wLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            }
            else {
                // 选择顶部居中显示
                wLayoutParams.gravity = Gravity.TOP | Gravity.CENTER;
            }

            // Layout is reapplied on every call, so a second showAd can move an attached banner
            // between top and bottom.
            bannerView.setLayoutParams(wLayoutParams);
            // 横幅广告尚无父节点时才添加
            if (bannerView.getParent() == null) {
                AdManager.getInstance().getExpressContainer().addView(bannerView);
            }
        }
        else {
            // 宽高随广告内容自适应
            FrameLayout.LayoutParams wLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            if (y>=0) {
                // 选择底部居中显示
                wLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            }
            else {
                // 选择顶部居中显示
                wLayoutParams.gravity = Gravity.TOP | Gravity.CENTER;
            }

            bannerView.setLayoutParams(wLayoutParams);
            // 横幅广告尚无父节点时才添加
            if (bannerView.getParent() == null) {
                AdManager.getInstance().getExpressContainer().addView(bannerView);
            }
        }
    }

    @Override
    public void hideAd() {
        // After a failed load hideAd does nothing; the view stays until releaseAd or the next
        // loadAd removes it.
        if (bannerView != null&& !mError) {
            AdManager.getInstance().getExpressContainer().removeView(bannerView);
            bannerView.destroy();
            // Clearing the field makes a second hideAd, or a showAd before the next load, return
            // at once.
            bannerView = null;
            if (listener != null) {
                // Unlike releaseAd, hiding tells listener the ad closed and sends the finish
                // report.
                listener.onAdClose(HuaweiBannerAd.this);
            }
            // A banner hidden without having been shown was displayed for 0 seconds.
            long elapse = mStartTime > 0 ? System.currentTimeMillis()/1000 - mStartTime : 0;
            JSONObject ext = new JSONObject();
            BasicAPI.reportFinishAdVideo(loc, adPlatform, adId, adType, mClick?1:0, elapse, elapse, server_eid, ext, new IAPICallListener() {
                @Override
                public void onSuccess(APIResponse response) {
                    Log.i(TAG, "广告结果上报成功");
                }

                @Override
                public void onFail(int code, String error) {

                }
            });
        }
    }

    @Override
    public void releaseAd() {
        // Removes and destroys the view, without any close callback or report.
        if (bannerView != null) {
            // loadAd calls this first, so a new load never leaves an old view in the container.
            AdManager.getInstance().getExpressContainer().removeView(bannerView);
            bannerView.destroy();
            bannerView = null;
        }
    }
}
