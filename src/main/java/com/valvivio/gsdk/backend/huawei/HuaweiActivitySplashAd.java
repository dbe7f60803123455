/*
 * Loads a splash ad into the SplashView found in the activity that
 * HuaweiSplashActivity.getActivity() returns. The ad kit's load, failure, dismiss, show and click
 * events are passed on to the inherited listener, each time with this object. loadAd attaches the
 * display listener, locks the screen orientation, reads it back and then starts the load with
 * adId. This order keeps the orientation passed to load the same as the one the screen stays in.
 * showAd, hideAd and releaseAd do nothing here.
 */
package com.valvivio.gsdk.backend.huawei;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.AudioFocusType;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.lw.dragons.huawei.R;
import com.valvivio.gsdk.ad.SplashAd;

public class HuaweiActivitySplashAd extends SplashAd {
    private static final  String TAG = "LWSDK";
    private static final  String adType = "splash";
    private static final  String adPlatform = "huawei_adnet";

    /**
     * Maps the activity's current configuration to a requested-orientation constant:
     * ORIENTATION_LANDSCAPE gives SCREEN_ORIENTATION_LANDSCAPE, and any other value, portrait or
     * undefined, gives SCREEN_ORIENTATION_PORTRAIT. It assumes a non-null activity; its only
     * caller checks for one first.
     */
    private int getScreenOrientation() {
        Activity activity = HuaweiSplashActivity.getActivity();
        int orientation = activity.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;     // 确定广告屏幕方向横屏或竖屏
    }


    @Override
    public void loadAd() {

        Activity activity = HuaweiSplashActivity.getActivity();
        // Without an activity nothing is loaded and no listener callback fires, so the caller
        // hears neither success nor failure.
        if (activity != null) {
            // 获取广告位
            SplashView splashView = activity.findViewById(R.id.splash_ad_view);
            // 加载获取广告数据
            AdParam adParam = new AdParam.Builder().build();
            // 加载广告的Listener
            SplashView.SplashAdLoadListener adLoadListener = new SplashView.SplashAdLoadListener() {
                @Override
                public void onAdLoaded() {
                    if (listener!=null){
                        listener.onAdLoaded(HuaweiActivitySplashAd.this);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (listener!=null){
                        // The SDK's error code is passed through unchanged.
                        listener.onError(HuaweiActivitySplashAd.this, errorCode, "splash 加载失败");
                    }
                }

                // 广告展示完毕的回调
                @Override
                public void onAdDismissed() {
                    if (listener!=null){
                        // Dismissal is the only close signal this class sends, since hideAd is
                        // empty.
                        listener.onAdClose(HuaweiActivitySplashAd.this);
                    }
                }

            };
            // 开屏广告展示与交互的Listener
            SplashAdDisplayListener displayListener = new SplashAdDisplayListener() {
                @Override
                public void onAdShowed() {
                    Log.i(TAG, "广告被展示");
                    if (listener != null) {
                        listener.onAdShow(HuaweiActivitySplashAd.this);
                    }
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "广告被点击");
                    if (listener != null) {
                        listener.onAdClick(HuaweiActivitySplashAd.this);
                    }
                }
            };
            splashView.setAdDisplayListener(displayListener);
            // Locking before the read on the next line keeps the screen from rotating away from
            // the orientation given to load.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);     // 锁定当前方向
            int screenOrientation = getScreenOrientation();
            // 设置splashview的背景音标识
            splashView.setAudioFocusType(AudioFocusType.NOT_GAIN_AUDIO_FOCUS_WHEN_MUTE);
            // 拉取广告
            splashView.load(adId, screenOrientation, adParam, adLoadListener);
        }
    }

    @Override
    public void hideAd() {

    }
    @Override
    public void showAd() {

    }

    @Override
    public void releaseAd() {

    }


}
