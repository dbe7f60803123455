/*
 * Shows an HMS SplashView as an overlay in AdManager's express container on AdManager's activity
 * and reports the outcome through BasicAPI. loadAd resets per-load state, inflates the view, wires
 * load and display listeners, saves and locks the activity's orientation and starts the load.
 * showAd adds the view and stamps the start time, and hideAd removes it, restores the saved
 * orientation and sends the finish report. The load callbacks send the apply report, whose
 * response fills server_eid for that finish report, while dismissal and a tap both end in hideAd.
 */
package com.valvivio.gsdk.backend.huawei;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.AudioFocusType;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.lw.dragons.huawei.R;
import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.ad.SplashAd;
import com.valvivio.gsdk.api.APIResponse;
import com.valvivio.gsdk.api.BasicAPI;
import com.valvivio.gsdk.api.IAPICallListener;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiSplashAd extends SplashAd {
    private static final String adPlatform = "huawei_adnet";
    private static final String adType = "splash";
    private static final String TAG = "LWSDK";
    private long mStartTime = 0;
    private boolean mClick = false;
    private boolean mError = false;
    /**
     * Seconds when the current load started; sent with the apply report.
     */
    private long applyTime = 0;
    private String server_eid = "";
    private View view = null;
    /**
     * Orientation the activity requested before loadAd locked it; hideAd requests it again.
     */
    private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * Returns SCREEN_ORIENTATION_LANDSCAPE for landscape and SCREEN_ORIENTATION_PORTRAIT otherwise.
     * The value is passed to SplashView.load and picks the slogan. It reads the AdManager
     * activity, the one that loadAd locks.
     */
    private int getScreenOrientation() {
        Activity act = AdManager.getInstance().getActivity();
        int orientation = act.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Removes the shown view and gives back the orientation that loadAd locked. Unless loading
     * failed, it reports the seconds since showAd. For example, shown at 200 s and hidden at 205 s
     * gives 5 for both durations. A tap hides the ad and its dismissal follows, so a view that is
     * no longer shown is neither hidden nor reported again.
     */
    @Override
    public void hideAd() {
        if (view == null || view.getParent() == null) {
            return;
        }
        AdManager.getInstance().getExpressContainer().removeView(view);
        // Restores exactly the saved value, so an activity that was UNSPECIFIED before the ad
        // returns to UNSPECIFIED.
        AdManager.getInstance().getActivity().setRequestedOrientation(requestedOrientation);
        if (!mError) {
            long now = System.currentTimeMillis() / 1000;
            long duration = (now - mStartTime);
            JSONObject ext = new JSONObject();
            // The click slot is 1 only on the tap path, since onAdClick sets mClick before it
            // calls hideAd.
            BasicAPI.reportFinishAdVideo(loc, adPlatform, adId, adType, mClick ? 1 : 0, duration, duration, server_eid, ext, new IAPICallListener() {
                @Override
                public void onSuccess(APIResponse response) {
                    Log.i(TAG, "广告结果上报成功");
                }

                @Override
                public void onFail(int code, String msg) {

                }
            });
        }
    }

    @Override
    public void loadAd() {
        // Whole seconds, truncated from the millisecond clock.
        applyTime = System.currentTimeMillis() / 1000;
        // Nothing of an earlier load carries over: its failure, tap or server_eid.
        mError = false;
        mClick = false;
        server_eid = "";
        Activity activity = AdManager.getInstance().getActivity();
        // The view is inflated for the AdManager activity, whose orientation is also the one read.
        view = View.inflate(activity, R.layout.splash_ad_view, null);

        // The HMS view inside the inflated layout; it does the loading and the display.
        SplashView splashView = view.findViewById(R.id.splash_ad_view);

        // 为SplashView对象设置开屏广告加载监听器
        SplashView.SplashAdLoadListener loadListener = new SplashView.SplashAdLoadListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // 开屏广告加载失败提示广告信息

                Log.i(TAG, "开屏错误码：" + errorCode);
                if (listener != null) {
                    // The listener hears of the failure before mError is set.
                    listener.onError(HuaweiSplashAd.this, errorCode, "splash 加载失败");
                }
                // Stops hideAd from sending a finish report for this load.
                mError = true;
                JSONObject ext = new JSONObject();
                try {
                    ext.put("error_code", errorCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Status 0 marks a failed apply. The finish report is nested in its onSuccess, so
                // it follows the apply report with the fresh server_eid, and a failed apply report
                // means no finish report at all.
                BasicAPI.reportApplyResult(loc, adPlatform, adId, adType, 0, applyTime, ext, new IAPICallListener() {
                    @Override
                    public void onSuccess(APIResponse response) {
                        JSONObject data = response.data;
                        if (data != null) {
                            // optString leaves the id empty when the key is missing.
                            server_eid = data.optString("server_eid", "");
                        }
                        Log.i(TAG, "server_eid:" + server_eid);
                        // 上报
                        BasicAPI.reportFinishAdVideo(loc, adPlatform, adId, adType, 1000, 0, 0, server_eid, ext, new IAPICallListener() {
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
            public void onAdLoaded() {
                // 开屏广告加载成功
                if (listener != null) {
                    listener.onAdLoaded(HuaweiSplashAd.this);
                }
                JSONObject ext = new JSONObject();
                // Status 1 with the same applyTime; the reply's server_eid is what hideAd sends
                // later, or the empty id if hideAd runs first.
                BasicAPI.reportApplyResult(loc, adPlatform, adId, adType, 1, applyTime, ext, new IAPICallListener() {
                    @Override
                    public void onSuccess(APIResponse response) {
                        JSONObject data = response.data;
                        if (data != null) {
                            server_eid = data.optString("server_eid", "");
                        }
                        Log.i(TAG, "server_eid:" + server_eid);
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });
            }

            @Override
            public void onAdDismissed() {
                // 开屏广告消失
                if (listener != null) {
                    // The listener hears of the close before the view is removed.
                    listener.onAdClose(HuaweiSplashAd.this);
                }
                hideAd();
            }

        };

        // 为SplashView对象设置开屏广告展示监听器
        splashView.setAdDisplayListener(new SplashAdDisplayListener() {
            @Override
            public void onAdShowed() {
                // 开屏广告被展示
                Log.i(TAG, "广告被展示");
                if (listener != null) {
                    listener.onAdShow(HuaweiSplashAd.this);
                }
            }

            @Override
            public void onAdClick() {
                // 开屏广告被点击
                Log.i(TAG, "广告被点击");
                // Set before hideAd so its finish report counts a click.
                mClick = true;
                if (listener != null) {
                    listener.onAdClick(HuaweiSplashAd.this);
                }
                hideAd();
            }
        });

        // Saved before the lock, because hideAd requests this value again.
        requestedOrientation = activity.getRequestedOrientation();
        // SCREEN_ORIENTATION_LOCKED holds the present orientation until hideAd restores the saved
        // one.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        int orientation = getScreenOrientation();
        // 设置开屏广告展示的默认标语
        splashView.setSloganResId(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? R.drawable.default_slogan : R.drawable.default_slogan_landscape);

        AdParam adParam = new AdParam.Builder().build();
        // 设置应用音频焦点策略
        splashView.setAudioFocusType(AudioFocusType.NOT_GAIN_AUDIO_FOCUS_WHEN_MUTE);
        // 从华为广告服务器获取开屏广告并展示
        splashView.load(adId, orientation, adParam, loadListener);
    }

    @Override
    public void releaseAd() {
    }

    @Override
    public void showAd() {
        // Does nothing before the first loadAd. Otherwise the view is added whether or not loading
        // has finished, and mStartTime becomes the base of hideAd's duration.
        if (view != null) {
            mStartTime = System.currentTimeMillis() / 1000;
            AdManager.getInstance().getExpressContainer().addView(view);
        }
    }
}
