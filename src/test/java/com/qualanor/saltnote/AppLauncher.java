/*
 * Builds MainActivity through the full Robolectric lifecycle and prints its state, using the
 * recording shadow to list every evaluated script.
 */
package com.qualanor.saltnote;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

/** Starts MainActivity in Robolectric, its host, and prints what the host shows. Asserts nothing. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() {
        // setup() runs create, start, post-create and resume, so onCreate's load has already
        // happened.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecordingWebView web = Shadow.extract(activity.webView);
        System.out.println("started: " + activity.getLocalClassName() + ", resumed: " + activity.isResumed());
        System.out.println("content view: " + ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        System.out.println("loaded: " + web.getLastLoadedUrl());
        // getJavascriptInterface prints null for a name that was never registered.
        System.out.println("interfaces: ipc=" + web.getJavascriptInterface("ipc")
                + ", SaltNoteNative=" + web.getJavascriptInterface("SaltNoteNative"));
        System.out.println("scripts: " + web.scripts);
    }
}
