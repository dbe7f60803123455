/*
 * Callbacks a banner backend makes to the game, each naming the ad.
 */
package com.valvivio.gsdk.ad;

public interface IBannerAdListener {
    void onAdLoaded(BannerAd ad);

    void onError(BannerAd ad, int error_code, String error_msg);

    void onAdShow(BannerAd ad);

    void onAdClose(BannerAd ad);
}
