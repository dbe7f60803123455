/*
 * Reward video callbacks to the game, each naming the ad; onAdVerify tells whether the reward was
 * verified.
 */
package com.valvivio.gsdk.ad;

public interface IRewardVideoAdListener {
    void onAdLoaded(RewardVideoAd ad);

    void onError(RewardVideoAd ad, int error_code, String error_msg);

    void onAdShow(RewardVideoAd ad);

    void onAdVerify(RewardVideoAd ad, boolean verified);

    void onAdClose(RewardVideoAd ad);
}
