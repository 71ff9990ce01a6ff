/*
 * Builds one WebView in onCreate and routes Back presses through a stack of callbacks. The id, the
 * client and the Ipc are wired before the view becomes the content, and service workers are
 * blocked for the start host. The subclass hook runs before the first load.
 */
package com.qualanor.saltnote;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayDeque;
import java.util.Collections;

import unnamed.BackCallback;

///
/// 启动:创建 WebView、它的 client 和 Ipc,再加载原生核心提供的起始页。
///
public abstract class TauriActivity extends Activity {
    public static final String START_URL = "https://tauri.localhost/";

    private final BackDispatcher backDispatcher = new BackDispatcher();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // START_URL doubles as the IPC context, so each page message reaches the core tagged with
        // it.
        RustWebViewClient client = new RustWebViewClient(START_URL);
        RustWebView webView = new RustWebView(this, "main");
        webView.setWebViewClient(client);
        new Ipc(webView, client);
        CustomProtocolHostGuard.blockServiceWorkers(Collections.singleton(Uri.parse(START_URL).getHost()));
        setContentView(webView);
        // Runs before loadUrl so a subclass's setup is in place for the first page.
        onWebViewCreated(webView);
        webView.loadUrl(START_URL);
    }

    public void onWebViewCreated(RustWebView webView) {
    }

    public final BackDispatcher getBackDispatcher() {
        return backDispatcher;
    }

    @Override
    public void onBackPressed() {
        backDispatcher.onBackPressed();
    }

    // 返回键交给最新加入且启用的回调,都没启用时走系统默认
    public final class BackDispatcher {
        private final ArrayDeque<BackCallback> callbacks = new ArrayDeque<>();

        public void addCallback(Activity owner, BackCallback callback) {
            callbacks.push(callback);
        }

        public void onBackPressed() {
            // push adds at the head, where iteration starts, so the newest enabled callback wins;
            // with none enabled the platform default runs.
            for (BackCallback callback : callbacks) {
                if (callback.enabled) {
                    callback.handleBackPress();
                    return;
                }
            }
            TauriActivity.super.onBackPressed();
        }
    }
}
