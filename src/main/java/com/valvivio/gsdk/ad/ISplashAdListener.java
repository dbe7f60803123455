/*
 * Splash ad callbacks to the game, each naming the ad; onError adds code and message.
 */
package com.valvivio.gsdk.ad;

public interface ISplashAdListener {
    void onAdClose(SplashAd ad);

    void onAdLoaded(SplashAd ad);

    void onError(SplashAd ad, int error_code, String error_msg);

    void onAdClick(SplashAd ad);

    void onAdShow(SplashAd ad);
}
