/*
 * Checks, on a fully set-up MainActivity, the content view and JavaScript interfaces, insets
 * reaching CSS variables, and the Back key path through the page. JUnit builds a new instance per
 * test, so each test gets a fresh activity from the field initializers.
 */
package com.qualanor.saltnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Insets;
import android.view.ViewGroup;
import android.view.WindowInsets;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final RecordingWebView web = Shadow.extract(activity.webView);

    @Test
    public void startShowsWebViewWithBothInterfaces() {
        assertTrue(activity.isResumed());
        assertEquals(activity.webView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(TauriActivity.START_URL, web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("ipc"));
        assertEquals(activity.updateBridge, web.getJavascriptInterface("SaltNoteNative"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void insetsReachCssVarsInDpAndAgainAfter1500ms() {
        // At xhdpi (density 2) pixels halve: status 48 gives --safe-top 24px, navigation 96 gives
        // --safe-bottom 48px, IME 600 gives --kb-height 300px.
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 48, 0, 0))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 96))
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 600)).build());
        String safeArea = "document.documentElement.style.setProperty('--safe-top', '24px');"
                + "document.documentElement.style.setProperty('--safe-bottom', '48px');";
        assertTrue(web.scripts.contains("document.documentElement.style.setProperty('--kb-height', '300px')"));
        // The safe-area script must be the last one evaluated, after the keyboard script.
        assertEquals(safeArea, web.getLastEvaluatedJavascript());
        // Cleared so that the delayed re-sync after 1500 ms shows up as the first script.
        web.scripts.clear();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(safeArea, web.scripts.get(0));
    }

    @Test
    public void backKeyAsksPageThenFallsBackToPlatform() {
        activity.onBackPressed();
        assertTrue(web.getLastEvaluatedJavascript().contains("window.__saltnoteBackAction()"));
        // Any reply other than the quoted string exit keeps the activity open.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // The quoted exit reply lets the press fall through to the platform, which finishes the
        // activity.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"exit\"");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyWithoutWebViewFinishes() {
        // With no WebView to ask, Back is expected to finish the activity directly.
        activity.webView = null;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
