package com.valvivio.gsdk.ad;

/**
 * A reward video ad of one ad network: its ad id, the game's placement (loc) and the game's listener.
 */
public abstract class RewardVideoAd {
    protected String adId;
    protected String loc;
    protected IRewardVideoAdListener listener;

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setListener(IRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public abstract void loadAd();

    public abstract void showAd();

    public abstract void releaseAd();
}
