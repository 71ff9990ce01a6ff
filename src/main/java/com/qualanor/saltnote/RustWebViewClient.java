/*
 * A WebViewClient holding only a context string fixed at construction; TauriActivity passes
 * START_URL as that string.
 */
package com.qualanor.saltnote;

import android.webkit.WebViewClient;

public class RustWebViewClient extends WebViewClient {
    // Ipc.postMessage 随消息一起交给 Rust 的上下文
    public final String ipcContext;

    public RustWebViewClient(String ipcContext) {
        this.ipcContext = ipcContext;
    }
}
