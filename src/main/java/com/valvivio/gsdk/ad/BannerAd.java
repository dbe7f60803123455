package com.valvivio.gsdk.ad;

/**
 * A banner ad of one ad network: its ad id, the game's placement (loc) and the game's listener.
 */
public abstract class BannerAd {
    protected String adId;
    protected String loc;
    protected IBannerAdListener listener;

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public abstract void loadAd(float x, float y);

    public abstract void showAd(float x, float y);

    public abstract void hideAd();

    public abstract void releaseAd();
}
