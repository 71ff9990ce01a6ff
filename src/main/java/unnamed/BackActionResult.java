/*
 * Receives the script result for one Back press and lets the press fall through when needed.
 */
package unnamed;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.qualanor.saltnote.MainActivity;

///
/// 前端对 window.__saltnoteBackAction 的答复:'exit'(JSON 字符串)表示前端没处理,
/// 回调让开,按系统默认返回;其他答复表示前端已处理。
///
public final class BackActionResult implements ValueCallback<String> {
    private final BackCallback callback;
    private final MainActivity activity;

    public BackActionResult(WebView webView, BackCallback callback, MainActivity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(String value) {
        if ("\"exit\"".equals(value)) {
            // While disabled, this callback is skipped, so the dispatcher reaches an older enabled
            // callback or the platform default; re-enabling lets the next press ask the page
            // again.
            callback.enabled = false;
            activity.getBackDispatcher().onBackPressed();
            callback.enabled = true;
        }
    }
}
