/*
 * Runs a deferred install or script on behalf of the update bridge.
 */
package unnamed;

import com.qualanor.saltnote.NativeUpdateBridge;
import com.qualanor.saltnote.RustWebView;

import java.io.File;

///
/// UI 线程上的任务:kind 2 安装 APK(payload 为文件),kind 3 在 WebView 里执行脚本(payload 为脚本)。
///
public final class PayloadTask implements Runnable {
    private final NativeUpdateBridge bridge;
    private final Object payload;
    private final byte kind;

    public PayloadTask(NativeUpdateBridge bridge, Object payload, byte kind) {
        this.bridge = bridge;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 2 is treated as a script.
        if (kind == 2) {
            // The task id is read from the bridge at run time, set by DownloadInstallTask before
            // posting.
            bridge.installApk((File) payload, bridge.installTaskId);
            return;
        }
        RustWebView webView = bridge.activity.webView;
        // Scripts posted while the activity has no WebView are dropped.
        if (webView != null) {
            webView.evaluateJavascript((String) payload, null);
        }
    }
}
