/*
 * The GameServer's URL is put into the game.server system property before any activity is built,
 * and the server is stopped once printing is done. The screen is printed by a depth-first walk of
 * the view tree, showing visible text and the URL each web view last loaded. The latest dialog
 * follows if it is still showing.
 */
package com.lw.dragons.huawei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lw.dragons.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way Android does, with Robolectric as the host (not a test; the README's
 * start command runs it): the game-server stand-in on loopback, then the manifest's launcher
 * activity, then the activity it jumps to; prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The port comes from the game.server.port property, and is 0 when that property is unset.
        GameServer server = new GameServer(Integer.getInteger("game.server.port", 0));
        System.setProperty("game.server", server.url());
        System.out.println("game server: " + server.url());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity that answers the package's MAIN/LAUNCHER intent; if there is
        // none, the call throws here.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        System.out.println("launched: " + splash.getClass().getName());

        // Null when the launcher activity started nothing, and the next line then fails.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs only what is already queued on the main looper; server answers that are still in
        // flight are not waited for.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("jumped to: " + game.getClass().getName() + (splash.isFinishing() ? " (splash finished)" : ""));
        System.out.println("screen shows:");
        print(game.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  over it, a dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        server.stop();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(indent + "[" + ((TextView) view).getText() + "]");
        } else if (view instanceof WebView) {
            System.out.println(indent + "web page " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            // Children keep the parent's indent, so the output is flat, not nested.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
