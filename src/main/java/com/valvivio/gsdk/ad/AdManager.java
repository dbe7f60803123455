package com.valvivio.gsdk.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valvivio.gsdk.LWSDK;

/**
 * Where the ad backends put their views: the game activity, and a FrameLayout laid over its
 * content, made once for each game activity.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    private FrameLayout expressContainer;

    public static AdManager getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return LWSDK.getGameActivity();
    }

    public FrameLayout getExpressContainer() {
        Activity activity = getActivity();
        if (expressContainer == null || expressContainer.getContext() != activity) {
            expressContainer = new FrameLayout(activity);
            activity.addContentView(expressContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return expressContainer;
    }
}
