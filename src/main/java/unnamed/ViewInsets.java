/*
 * Installs the callback as the view's only insets listener, replacing any earlier one.
 */
package unnamed;

import android.view.View;

public final class ViewInsets {
    public static void setApplyListener(View view, SharedCallback callback) {
        view.setOnApplyWindowInsetsListener(callback);
    }
}
