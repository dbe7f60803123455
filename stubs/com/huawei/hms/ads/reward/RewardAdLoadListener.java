// Stand-in for Huawei's ad SDK (HMS Ads): the load callbacks of a reward ad.
package com.huawei.hms.ads.reward;

public class RewardAdLoadListener {
    public void onRewardAdFailedToLoad(int errorCode) {
    }

    public void onRewardedLoaded() {
    }
}
