// Stand-in for Huawei's ad SDK (HMS Ads): the display callbacks of a splash ad.
package com.huawei.hms.ads.splash;

public class SplashAdDisplayListener {
    public void onAdShowed() {
    }

    public void onAdClick() {
    }
}
