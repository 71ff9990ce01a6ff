/*
 * A WebView that carries a fixed identifier set at construction; TauriActivity creates its single
 * view with the id "main".
 */
package com.qualanor.saltnote;

import android.content.Context;
import android.webkit.WebView;

public class RustWebView extends WebView {
    private final String webViewId;

    public RustWebView(Context context, String webViewId) {
        super(context);
        this.webViewId = webViewId;
    }

    public final String getWebViewId() {
        return webViewId;
    }
}
