// Stand-in for Huawei's ad SDK (HMS Ads): a splash ad view. It shows its slogan picture; a
// loaded ad is shown once the view is on screen, plays for SHOW_MILLIS and is then dismissed.
// A tap on the shown ad reaches onAdClick, and the ad is then dismissed.
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hms.ads.AdParam;

public class SplashView extends View {
    public static final long SHOW_MILLIS = 5000;

    public abstract static class SplashAdLoadListener {
        public void onAdLoaded() {
        }

        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdDismissed() {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashAdDisplayListener displayListener = new SplashAdDisplayListener();
    private SplashAdLoadListener loadListener;
    private boolean loaded = false;
    private boolean shown = false;
    private final Runnable dismiss = () -> {
        shown = false;
        loadListener.onAdDismissed();
    };

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (shown) {
                displayListener.onAdClick();
                handler.removeCallbacks(dismiss);
                handler.post(dismiss);
            }
        });
    }

    public void setAdDisplayListener(SplashAdDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public void setAudioFocusType(int type) {
    }

    public void setSloganResId(int resId) {
        setBackgroundResource(resId);
    }

    public void load(String adId, int orientation, AdParam param, SplashAdLoadListener listener) {
        loadListener = listener;
        AdParam.answer(handler, adId, listener::onAdFailedToLoad, () -> {
            loaded = true;
            listener.onAdLoaded();
            if (isAttachedToWindow()) {
                show();
            }
        });
    }

    private void show() {
        shown = true;
        displayListener.onAdShowed();
        handler.postDelayed(dismiss, SHOW_MILLIS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !shown) {
            handler.post(this::show);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        shown = false;
        handler.removeCallbacks(dismiss);
    }
}
