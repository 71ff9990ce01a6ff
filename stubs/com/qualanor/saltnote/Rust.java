// Stand-in for the app's native Rust core, which is not part of this repository:
// it keeps and logs each IPC message that the page posts.
package com.qualanor.saltnote;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Rust {
    // each message as {webViewId, ipcContext, message}
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    public static void ipc(String webViewId, String ipcContext, String message) {
        messages.add(new String[] {webViewId, ipcContext, message});
        Log.i("Rust", webViewId + " " + ipcContext + ": " + message);
    }
}
