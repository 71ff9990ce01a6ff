/*
 * Wraps a per-WebView provider handler and exposes its message-listener registration through the
 * boundary interface.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;

public final class ProviderAdapter {
    public final Boundary boundary;

    public ProviderAdapter(InvocationHandler provider) {
        this.boundary = new Boundary(provider);
    }

    public static final class Boundary {
        final InvocationHandler provider;

        Boundary(InvocationHandler provider) {
            this.provider = provider;
        }

        /**
         * Makes jsObjectName available to pages whose origin matches one of the rules, sending
         * their messages to listener.
         */
        public void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, InvocationHandler listener) {
            WebViewSupport.call(provider, "WebViewProviderBoundaryInterface", "addWebMessageListener",
                    jsObjectName, allowedOriginRules, listener);
        }
    }
}
