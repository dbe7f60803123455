package com.valvivio.gsdk.ad;

/**
 * A splash ad of one ad network: its ad id, the game's placement (loc) and the game's listener.
 */
public abstract class SplashAd {
    protected String adId;
    protected String loc;
    protected ISplashAdListener listener;

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setListener(ISplashAdListener listener) {
        this.listener = listener;
    }

    public abstract void loadAd();

    public abstract void showAd();

    public abstract void hideAd();

    public abstract void releaseAd();
}
