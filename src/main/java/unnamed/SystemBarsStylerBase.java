/*
 * Lays content out behind both bars and colors them.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public class SystemBarsStylerBase extends SystemBarsStyler {
    @Override
    public void style(BarAppearance statusBar, BarAppearance navigationBar, Window window, View view,
            boolean statusBarDark, boolean navigationBarDark) {
        // Assigns the flags outright, dropping any set before; the light status bar flag goes in
        // only when the status bar is not dark.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | (statusBarDark ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        window.setStatusBarColor(statusBar.scrim(statusBarDark));
        window.setNavigationBarColor(navigationBar.darkScrim);
    }
}
