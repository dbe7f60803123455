/*
 * Tests that, in each case, HuaweiSplashActivity starts GameActivity and finishes. It does so at
 * once without consent. With consent it waits until the splash ad's SHOW_MILLIS have passed on the
 * looper, and with an empty splash id it moves on as soon as the ad load fails.
 */
package com.valvivio.gsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.ads.splash.SplashView;
import com.lw.dragons.huawei.GameActivity;
import com.valvivio.gsdk.backend.huawei.HuaweiSplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SplashScreenTest extends AppTestBase {
    private void assertJumpedToGame(HuaweiSplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutConsentGoesStraightToTheGame() {
        HuaweiSplashActivity splash = Robolectric.buildActivity(HuaweiSplashActivity.class).setup().get();
        assertJumpedToGame(splash);
    }

    @Test
    public void withConsentTheSplashAdPlaysThenLeadsOn() {
        storeConsent();
        HuaweiSplashActivity splash = Robolectric.buildActivity(HuaweiSplashActivity.class).setup().get();
        idle();
        // After idle the ad is still playing, so nothing has been started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Moves the main looper's clock forward so the stubbed splash view's delayed dismiss
        // fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashView.SHOW_MILLIS));
        assertJumpedToGame(splash);
    }

    @Test
    public void withConsentAnEmptySplashIdFailsToLoadAndLeadsOn() {
        storeConsent();
        // An empty id makes the AdParam stub refuse the load, so the splash moves on without
        // waiting.
        LWSDK.setSplashID("");
        HuaweiSplashActivity splash = Robolectric.buildActivity(HuaweiSplashActivity.class).setup().get();
        idle();
        assertJumpedToGame(splash);
    }
}
