/*
 * Opening screen that either shows a splash ad or goes straight on to the app's main activity,
 * whose class name it reads from this activity's "main_activity" meta-data. onCreate picks the
 * path from the "isShowPrivacy" flag in the "data_cache" preferences, and the ad's close and error
 * callbacks, a 10-second timeout and onRestart all lead to jump. hasPaused lets jump run at most
 * once until onRestart clears it, while onStop sets it and cancels the timeout.
 */
package com.valvivio.gsdk.backend.huawei;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lw.dragons.huawei.R;
import com.valvivio.gsdk.LWSDK;
import com.valvivio.gsdk.ad.ISplashAdListener;
import com.valvivio.gsdk.ad.SplashAd;

public class HuaweiSplashActivity extends Activity {

    private static final int msgTimeOut = 1001;
    private static final int timeOut = 10 * 1000;
    /**
     * Holds the instance from its creation until it is destroyed. HuaweiActivitySplashAd reads it
     * to find its SplashView and the screen orientation.
     */
    private static Activity activity;
    private boolean hasPaused = false;
    private HuaweiActivitySplashAd ad = null;
    /**
     * At the timeout it jumps only if this window has focus; otherwise the message is dropped and
     * no new timeout is scheduled.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (hasWindowFocus()) {
                jump();
            }
            return false;
        }
    });

    public static Activity getActivity() {
        return activity;
    }

    private void jump() {
        // hasPaused doubles as a done flag. It is set before the lookup, so a failed lookup also
        // blocks later jumps until onRestart.
        if (!hasPaused) {
            hasPaused = true;
            try {
                ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
                // Missing meta-data or a class that cannot be found throws here; the catch below
                // prints it and the splash screen stays open.
                String mainActivityPath = activityInfo.metaData.getString("main_activity");
                Class<?> mainActivityClass = Class.forName(mainActivityPath);
                Intent intent = new Intent(activity, mainActivityClass);
                activity.startActivity(intent);
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadAd() {
        ad = new HuaweiActivitySplashAd();
        ISplashAdListener adListener = new ISplashAdListener() {
            @Override
            public void onAdClose(SplashAd ad) {
                jump();
            }

            @Override
            public void onAdLoaded(SplashAd ad) {
            }

            @Override
            public void onError(SplashAd ad, int error_code, String error_msg) {
                jump();
            }

            @Override
            public void onAdClick(SplashAd ad) {

            }

            @Override
            public void onAdShow(SplashAd ad) {

            }
        };

        if (ad != null) {
            ad.setListener(adListener);
            ad.setAdId(LWSDK.getSplashID());
            ad.loadAd();
            // A pending timeout is removed before the 10,000 ms one is posted, so at most one is
            // queued.
            timeoutHandler.removeMessages(msgTimeOut);
            timeoutHandler.sendEmptyMessageDelayed(msgTimeOut, timeOut);
        }
    }

    /**
     * Gives other code the handler so it can post or remove the timeout message.
     */
    public Handler getHandler() {
        return timeoutHandler;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_ad_view);
        activity = this;

        SharedPreferences sp = getSharedPreferences("data_cache", MODE_PRIVATE);
        // An absent flag reads as false, so the ad is skipped until the flag has been stored as
        // true.
        boolean isShowPrivacy = sp.getBoolean("isShowPrivacy", false);
        if (!isShowPrivacy) {
            jump();
        } else {
            loadAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    @Override
    protected void onRestart() {
        // Coming back after onStop always leaves the splash: the flag onStop set is cleared so
        // jump proceeds.
        super.onRestart();
        hasPaused = false;
        jump();
    }

    @Override
    protected void onStop() {
        // Cancels the timeout and blocks jump while the activity is stopped.
        timeoutHandler.removeMessages(msgTimeOut);
        hasPaused = true;
        super.onStop();
    }
}
