// Stand-in for Huawei's ad SDK (HMS Ads): a reward ad. Showing a loaded one plays it through as
// a user would: it opens, rewards, then closes.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;

public class RewardAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adId;
    private boolean loaded = false;

    public RewardAd(Context context, String adId) {
        this.adId = adId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdParam param, RewardAdLoadListener listener) {
        AdParam.answer(handler, adId, listener::onRewardAdFailedToLoad, () -> {
            loaded = true;
            listener.onRewardedLoaded();
        });
    }

    public void show(Activity activity, RewardAdStatusListener listener) {
        loaded = false;
        handler.post(() -> listener.onRewardAdOpened());
        handler.post(() -> listener.onRewarded(new Reward()));
        handler.post(() -> listener.onRewardAdClosed());
    }
}
