/*
 * Reads a provider message's data through the boundary interface and passes the string to the
 * shared callback, whose owner must be an Ipc.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;

public final class MessageListenerAdapter {
    private final SharedCallback callback;

    public MessageListenerAdapter(SharedCallback callback, byte kind) {
        this.callback = callback;
    }

    public void onPostMessage(InvocationHandler message) {
        callback.onMessage((String) WebViewSupport.call(message, "WebMessageBoundaryInterface", "getData"));
    }
}
