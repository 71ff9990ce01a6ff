/*
 * Same as 29, but content may enter the cutout on every edge.
 */
package unnamed;

import android.view.WindowManager;

public class SystemBarsStyler30 extends SystemBarsStyler29 {
    @Override
    protected int cutoutMode() {
        return WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
}
