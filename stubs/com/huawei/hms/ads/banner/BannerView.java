// Stand-in for Huawei's ad SDK (HMS Ads): a banner, a plain coloured box of the banner's size.
// Once shown it tells onAdOpened; a tap on it reaches onAdClicked.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

public class BannerView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adId;
    private BannerAdSize size = BannerAdSize.BANNER_SIZE_360_57;
    private AdListener listener = new AdListener();

    public BannerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        setOnClickListener(v -> listener.onAdClicked());
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerAdSize(BannerAdSize size) {
        this.size = size;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam param) {
        // This stub fetches no ad, unlike HMS Ads, which requests one over the network: the
        // outcome, posted to the main looper, depends only on whether adId is empty.
        AdParam.answer(handler, adId, code -> listener.onAdFailed(code), () -> listener.onAdLoaded());
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(() -> listener.onAdOpened());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (size.width * density), widthMeasureSpec),
                resolveSize((int) (size.height * density), heightMeasureSpec));
    }
}
