/*
 * Interstitial callbacks to the game, each naming the ad; onError also carries a code and message.
 */
package com.valvivio.gsdk.ad;

public interface IInteractionAdListener {
    void onAdLoaded(InteractionAd ad);

    void onError(InteractionAd ad, int error_code, String error_msg);

    void onAdShow(InteractionAd ad);

    void onAdClick(InteractionAd ad);

    void onAdClose(InteractionAd ad);
}
