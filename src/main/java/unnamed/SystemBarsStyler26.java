/*
 * Adds a navigation bar color that follows navigationBarDark, replacing the base's fixed dark
 * color.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public class SystemBarsStyler26 extends SystemBarsStylerBase {
    @Override
    public void style(BarAppearance statusBar, BarAppearance navigationBar, Window window, View view,
            boolean statusBarDark, boolean navigationBarDark) {
        super.style(statusBar, navigationBar, window, view, statusBarDark, navigationBarDark);
        window.setNavigationBarColor(navigationBar.scrim(navigationBarDark));
        if (!navigationBarDark) {
            // ORed into the flags the base just set, since the base replaces all visibility flags.
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }
}
