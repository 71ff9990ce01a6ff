/*
 * Keeps the parent's styling and then turns off system-enforced contrast, so the bars show exactly
 * the chosen scrim colors.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public class SystemBarsStyler29 extends SystemBarsStyler28 {
    @Override
    public void style(BarAppearance statusBar, BarAppearance navigationBar, Window window, View view,
            boolean statusBarDark, boolean navigationBarDark) {
        super.style(statusBar, navigationBar, window, view, statusBarDark, navigationBarDark);
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(false);
    }
}
