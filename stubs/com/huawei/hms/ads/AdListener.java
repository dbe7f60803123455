// Stand-in for Huawei's ad SDK (HMS Ads): the callbacks of a banner or interstitial ad.
package com.huawei.hms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdImpression() {
    }

    public void onAdLeave() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
