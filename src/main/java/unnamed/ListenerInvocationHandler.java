/*
 * Lets a plain handler object stand in for the provider's listener interface, forwarding page
 * messages to an adapter.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

///
/// 提供方按 WebMessageListenerBoundaryInterface 调用:onPostMessage(view, message, sourceOrigin,
/// isMainFrame, replyProxy) 交给 adapter;getSupportedFeatures 答复没有额外功能。
///
public final class ListenerInvocationHandler implements InvocationHandler {
    private final MessageListenerAdapter adapter;

    public ListenerInvocationHandler(MessageListenerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("onPostMessage")) {
            adapter.onPostMessage((InvocationHandler) args[1]);
            return null;
        }
        // Every method other than onPostMessage gets an empty string array, not only
        // getSupportedFeatures.
        return new String[0];
    }
}
