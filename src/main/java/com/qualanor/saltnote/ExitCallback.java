/*
 * Routes the back key through the page. While the activity has a WebView, the script's result goes
 * to a BackActionResult built from that WebView, this callback and the activity; otherwise the
 * activity finishes with its exit transition.
 */
package com.qualanor.saltnote;

import unnamed.BackActionResult;
import unnamed.BackCallback;

public final class ExitCallback extends BackCallback {
      public final MainActivity activity;

    public ExitCallback(MainActivity activity) {
        // Created enabled, so back presses reach handleBackPress as soon as it is added.
        super(true);
        this.activity = activity;
    }

          ///
          /// 返回键:有 WebView 时先问前端 window.__saltnoteBackAction,未注册时得到 'exit';
          /// 没有 WebView 时直接结束 Activity。
          ///
         @Override
         public final void handleBackPress() {
            RustWebView webView;
            if ((webView = this.activity.webView) == null) {
                this.activity.finishAfterTransition();
                return;
            }
            String js = "window.__saltnoteBackAction ? window.__saltnoteBackAction() : 'exit'";
            webView.evaluateJavascript(js, new BackActionResult(webView, this, this.activity));
        }
    }
