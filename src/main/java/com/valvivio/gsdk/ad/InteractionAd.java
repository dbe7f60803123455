package com.valvivio.gsdk.ad;

/**
 * An interstitial ad of one ad network: its ad id, the game's placement (loc) and the game's listener.
 */
public abstract class InteractionAd {
    protected String adId;
    protected String loc;
    protected IInteractionAdListener listener;

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setListener(IInteractionAdListener listener) {
        this.listener = listener;
    }

    public abstract void loadAd(float x, float y);

    public abstract void showAd();

    public abstract void releaseAd();
}
