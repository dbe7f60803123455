// Stand-in for the game's Application, the host's part: before the launcher runs, it gives LWSDK
// the splash ad id, the Umeng app key and channel, and the privacy page.
package com.lw.dragons.huawei;

import android.app.Application;

import com.valvivio.gsdk.LWSDK;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LWSDK.setSplashID("dragons_splash");
        LWSDK.setUmengAppID("dragons_umeng_key");
        LWSDK.setUmengChannel("huawei");
        LWSDK.setPrivacyUrl("https://example.com/dragons/privacy.html");
    }
}
