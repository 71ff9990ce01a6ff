/*
 * Computes top, bottom and keyboard insets, stores them on the activity where a later re-sync
 * reads them, and pushes them to the page.
 */
package unnamed;

import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.qualanor.saltnote.Ipc;
import com.qualanor.saltnote.MainActivity;

///
/// 按 owner 分工:MainActivity 的 insets 监听,或 Ipc 的 WebView 消息回调。
///
public final class SharedCallback implements View.OnApplyWindowInsetsListener {
    private final Object owner;

    public SharedCallback(Object owner) {
        this.owner = owner;
    }

    public void onMessage(String data) {
        ((Ipc) owner).postMessage(data);
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        MainActivity activity = (MainActivity) owner;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
            activity.safeTop = bars.top;
            activity.safeBottom = bars.bottom;
            activity.keyboardHeight = insets.getInsets(WindowInsets.Type.ime()).bottom;
        } else {
            activity.safeTop = insets.getSystemWindowInsetTop();
            activity.safeBottom = insets.getStableInsetBottom();
            // Before R the keyboard is the system window bottom minus the stable bottom, floored
            // at 0: 700 and 96 give 604.
            activity.keyboardHeight = Math.max(0, insets.getSystemWindowInsetBottom() - activity.safeBottom);
        }
        // Keyboard first and safe area second; the tests expect the safe-area script to be the
        // last one evaluated.
        activity.updateKeyboardHeight(activity.keyboardHeight);
        activity.updateSafeArea(activity.safeTop, activity.safeBottom);
        // Passing the insets on to the view's default handling keeps its own inset behavior.
        return view.onApplyWindowInsets(insets);
    }
}
