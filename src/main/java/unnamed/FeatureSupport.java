/*
 * Asks the provider factory once for its feature list, caches it for the process, and answers
 * lookups by name from that cache.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

///
/// 已安装的 WebView 提供方是否提供某个功能(如 androidx.webkit 的 WebViewFeature)。
///
public final class FeatureSupport {
    public static final FeatureSupport WEB_MESSAGE_LISTENER = new FeatureSupport("WEB_MESSAGE_LISTENER");

    private static List<String> features;

    private final String name;

    public FeatureSupport(String name) {
        this.name = name;
    }

    public static synchronized boolean isSupported(String feature) {
        // Fetched only while the cache is empty; a provider without the interface caches an empty
        // list, so later lookups answer false without retrying.
        if (features == null) {
            try {
                features = Arrays.asList((String[]) WebViewSupport.call(WebViewSupport.factory(),
                        "WebViewProviderFactoryBoundaryInterface", "getSupportedFeatures"));
            } catch (UnsupportedOperationException e) {
                // 提供方没有 support library 接口(如 Robolectric)
                features = Collections.emptyList();
            }
        }
        // 提供方列出的 DOCUMENT_START_SCRIPT 带版本后缀 ":1"
        return features.contains(feature) || features.contains(feature + ":1");
    }

    public boolean isSupportedByWebView() {
        return isSupported(name);
    }
}
