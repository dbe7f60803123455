// Stand-in for Huawei's ad SDK (HMS Ads): an interstitial ad. Showing a loaded one plays it
// through as a user would: it opens, is tapped when tapWhenShown says so, then closes.
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    /** Whether the user taps the ad while it is shown. Only tests change it. */
    public static boolean tapWhenShown = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adId;
    private AdListener listener = new AdListener();
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam param) {
        AdParam.answer(handler, adId, code -> listener.onAdFailed(code), () -> {
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity) {
        loaded = false;
        handler.post(() -> listener.onAdOpened());
        if (tapWhenShown) {
            handler.post(() -> listener.onAdClicked());
        }
        handler.post(() -> listener.onAdClosed());
    }
}
