/*
 * Checks the page-to-core message path and the service worker guard set up at start, using shadows
 * in place of the WebView provider.
 */
package com.qualanor.saltnote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class IpcTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Every method of the fake request answers the parsed Uri, so only getUrl gives a usable
     * value.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(IpcTest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    @Test
    public void pageMessageReachesNativeCore() {
        ShadowWebView web = Shadow.extract(activity.webView);
        ((Ipc) web.getJavascriptInterface("ipc")).postMessage("{\"cmd\":\"save\"}");
        assertArrayEquals(new String[] {"main", TauriActivity.START_URL, "{\"cmd\":\"save\"}"},
                Rust.messages.get(Rust.messages.size() - 1));
    }

    @Test
    public void serviceWorkerRequestsForAppHostAreForbidden() throws Exception {
        // ServiceWorkerHost captured the client set during onCreate.
        WebResourceResponse blocked = ServiceWorkerHost.client.shouldInterceptRequest(request("https://tauri.localhost/sw.js"));
        // A blocked request gets 403, no-store and an empty body, so nothing is cached or run;
        // other hosts get null and load normally.
        assertEquals(403, blocked.getStatusCode());
        assertEquals("no-store", blocked.getResponseHeaders().get("Cache-Control"));
        assertEquals(-1, blocked.getData().read());
        assertNull(ServiceWorkerHost.client.shouldInterceptRequest(request("https://example.com/sw.js")));
    }

    @Test
    public void hostMatchingIgnoresCaseAndTrailingDots() {
        Set hosts = Collections.singleton("tauri.localhost");
        // Host matching lowercases and drops trailing dots, but a longer host such as
        // tauri.localhost.com does not match.
        assertTrue(CustomProtocolHostGuard.isHostListed(hosts, Uri.parse("https://TAURI.Localhost../a")));
        assertFalse(CustomProtocolHostGuard.isHostListed(hosts, Uri.parse("https://tauri.localhost.com/")));
        // A data URI has no host, so it matches only a set holding null.
        assertFalse(CustomProtocolHostGuard.isHostListed(hosts, Uri.parse("data:text/plain,a")));
        assertTrue(CustomProtocolHostGuard.isHostListed(Collections.singleton(null), Uri.parse("data:text/plain,a")));
    }
}
