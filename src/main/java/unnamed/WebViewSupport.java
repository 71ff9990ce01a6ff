/*
 * Reaches the WebView provider's support library interfaces by reflection. factory() loads the
 * provider factory once and records its class loader. call() finds a method by name on a boundary
 * interface from that loader and invokes it through a handler, and the public methods build on
 * these two.
 */
package unnamed;

import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Set;

public final class WebViewSupport {
    private static InvocationHandler factory;

    private static ClassLoader loader;

    public static ProviderAdapter getProvider(WebView webView) {
        return new ProviderAdapter((InvocationHandler) call(factory(), "WebViewProviderFactoryBoundaryInterface",
                "createWebView", webView));
    }

    public static void addDocumentStartScript(WebView webView, String script, Set allowedOrigins) {
        call(getProvider(webView).boundary.provider, "WebViewProviderBoundaryInterface", "addDocumentStartJavaScript",
                script, allowedOrigins.toArray(new String[0]));
    }

    /**
     * A failure leaves factory null, so the next call tries again instead of caching the error.
     */
    static synchronized InvocationHandler factory() {
        if (factory == null) {
            try {
                loader = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? WebView.getWebViewClassLoader()
                        : Class.forName("android.webkit.WebViewFactory").getMethod("getProvider").invoke(null)
                                .getClass().getClassLoader();
                factory = (InvocationHandler) Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil",
                        false, loader).getDeclaredMethod("createWebViewProviderFactory").invoke(null);
            } catch (Throwable e) {
                throw new UnsupportedOperationException("WebView provider has no support library", e);
            }
        }
        return factory;
    }

    static Object call(InvocationHandler target, String boundary, String name, Object... args) {
        try {
            // loader is set only inside factory(), so call() works only after factory() has
            // succeeded; the first method with a matching name is taken, so overloads are not told
            // apart.
            for (Method method : Class.forName("org.chromium.support_lib_boundary." + boundary, false, loader).getMethods()) {
                if (method.getName().equals(name)) {
                    return target.invoke(null, method, args);
                }
            }
            throw new NoSuchMethodException(boundary + "." + name);
        } catch (Throwable e) {
            // Every failure, the missing method included, reaches callers as
            // UnsupportedOperationException carrying the method name.
            throw new UnsupportedOperationException(name, e);
        }
    }
}
