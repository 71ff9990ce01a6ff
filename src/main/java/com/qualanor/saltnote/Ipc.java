/*
 * Bridges page messages named ipc to Rust. The constructor picks the transport once: a web message
 * listener for any origin when the WebView supports it, or else this object as a JavaScript
 * interface. postMessage forwards each non-null string to Rust.ipc, together with the WebView id
 * and the client's ipcContext.
 */
package com.qualanor.saltnote;

import android.webkit.JavascriptInterface;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.FeatureSupport;
import unnamed.ListenerInvocationHandler;
import unnamed.MessageListenerAdapter;
import unnamed.ProviderAdapter;
import unnamed.SharedCallback;
import unnamed.WebViewSupport;

public final class Ipc {
  /**
   * A single worker thread, so tasks submitted to it run one at a time in submission order.
   */
  public static final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
 public final RustWebView webView;
  public final RustWebViewClient client;
  public Ipc(RustWebView webView, RustWebViewClient client) {
	this.webView = webView;
	this.client = client;
    Set allowedOrigins = Collections.singleton("*");
      if (FeatureSupport.isSupported("WEB_MESSAGE_LISTENER")) {
          SharedCallback callback = new SharedCallback(this);
          if (FeatureSupport.WEB_MESSAGE_LISTENER.isSupportedByWebView()) {
              ProviderAdapter provider = WebViewSupport.getProvider(webView);
              String[] origins = (String[]) allowedOrigins.toArray(new String[0]);
              provider.boundary.addWebMessageListener("ipc", origins,
                      new ListenerInvocationHandler(new MessageListenerAdapter(callback, (byte) 0)));
          } else {
              throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
          }
      } else {
          // In the fallback, this object is exposed as window.ipc, so page script can call
          // postMessage directly.
          webView.addJavascriptInterface(this, "ipc");
      }
  }
  ///
  /// 前端调用 window.ipc.postMessage(string) 时把消息转给 Rust。
  ///
  @JavascriptInterface
  public final void postMessage(String message) {
      // Null messages are dropped rather than passed to Rust.
      if (message != null) {
       Rust.ipc(this.webView.getWebViewId(), this.client.ipcContext, message);
  }
  }

   public static final class Companion {
   }
}
