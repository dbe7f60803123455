/*
 * Tests how the game starts. On a first launch a privacy dialog shows a web page. Agreeing sets up
 * the SDK, points APIInfo at the test server, configures analytics and stores consent in shared
 * preferences. Later launches then skip the dialog, and declining kills the process. Three init
 * statuses set on the JosAppsClient stub lead to three outcomes: quit, retry or failure. The
 * screen text of the game activity is read to follow the start-up state.
 */
package com.valvivio.gsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Process;
import android.webkit.WebView;

import com.huawei.hms.jos.JosAppsClient;
import com.lw.dragons.huawei.GameActivity;
import com.valvivio.gsdk.api.APIInfo;
import com.valvivio.gsdk.api.APIResponse;
import com.valvivio.gsdk.api.IAPICallListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

public class SdkStartTest extends AppTestBase {
    /**
     * Reads the same preference the SDK writes; a missing key counts as not agreed.
     */
    private boolean consentStored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("data_cache", Context.MODE_PRIVATE)
                .getBoolean("isShowPrivacy", false);
    }

    @Test
    public void firstLaunchAgreedSetsUpStoresConsentAndAsksNoMore() {
        GameActivity game = launchGame().get();
        AlertDialog privacy = latestDialog();
        WebView page = privacy.findViewById(R.id.privacy_html);
        assertEquals("https://example.com/dragons/privacy.html", shadowOf(page).getLastLoadedUrl());
        // The page loads first, and the SDK stays at "starting" until the user chooses.
        assertEquals("LWSDK starting", screen(game));

        privacy.findViewById(R.id.privacy_agree).performClick();
        idle();
        assertFalse(privacy.isShowing());
        assertEquals("LWSDK ready", screen(game));
        assertEquals(server.url(), APIInfo.getHost());
        assertTrue(consentStored());
        // Analytics are set up with the game's app key and the huawei channel, checked through
        // Robolectric's captured log.
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").get(0).msg.contains("appKey=dragons_umeng_key channel=huawei"));

        GameActivity next = launchGame().get();
        // The second launch opens no new dialog, so the latest one is still the first privacy
        // dialog.
        assertSame(privacy, latestDialog());
        assertEquals("LWSDK ready", screen(next));
    }

    @Test
    public void declinedPrivacyKillsTheProcess() {
        launchGame();
        latestDialog().findViewById(R.id.privacy_no_agree).performClick();
        // ShadowProcess records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(consentStored());
    }

    @Test
    public void initRefusedWithoutHuaweiAgreementOffersOnlyToQuit() {
        storeConsent();
        // With this init status, the refusal dialog's positive button kills the process.
        JosAppsClient.initStatus = 7401;
        launchGame();
        AlertDialog refused = latestDialog();
        assertEquals("未同意隐私协议", shadowOf(refused).getTitle().toString());
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void initRefusedWithoutHmsRetriesFromItsDialog() {
        storeConsent();
        JosAppsClient.initStatus = -10;
        GameActivity game = launchGame().get();
        AlertDialog refused = latestDialog();
        assertEquals("未同意安装 HMS", shadowOf(refused).getTitle().toString());
        assertEquals("LWSDK starting", screen(game));

        // Reset before the click so the retried init succeeds and the start completes from the
        // same dialog.
        JosAppsClient.initStatus = 0;
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("LWSDK ready", screen(game));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void initRefusedForAnotherReasonFailsTheStart() {
        storeConsent();
        JosAppsClient.initStatus = 907135000;
        GameActivity game = launchGame().get();
        // The failure text carries the ApiException message, which the stub builds as "status "
        // plus the code.
        assertEquals("LWSDK failed: status 907135000", screen(game));
    }

    @Test
    public void privacyForTheGameStoresConsentThenSucceedsAtOnce() {
        launchGame();
        AlertDialog startPrivacy = latestDialog();
        // A one-element array, so the anonymous listener can count into it.
        int[] agreed = {0};
        IAPICallListener listener = new IAPICallListener() {
            @Override
            public void onSuccess(APIResponse response) {
                agreed[0]++;
            }

            @Override
            public void onFail(int code, String msg) {
            }
        };
        LWSDK.showPrivacyForUnity(listener);
        AlertDialog privacy = latestDialog();
        privacy.findViewById(R.id.privacy_agree).performClick();
        // No idle is needed: agreeing calls onSuccess during the click itself.
        assertEquals(1, agreed[0]);
        assertTrue(consentStored());

        LWSDK.showPrivacyForUnity(listener);
        // With consent stored, a second call answers at once and opens no new dialog.
        assertEquals(2, agreed[0]);
        assertSame(privacy, latestDialog());
        // A separate dialog from the start-up one, since the game asked for this one itself.
        assertNotSame(startPrivacy, privacy);
    }
}
