/*
 * Lets the window extend into display cutouts through applyToWindow; subclasses change only the
 * mode, via cutoutMode.
 */
package unnamed;

import android.view.Window;
import android.view.WindowManager;

public class SystemBarsStyler28 extends SystemBarsStyler26 {
    @Override
    public void applyToWindow(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Short edges here: content enters the cutout only on the short sides.
        attributes.layoutInDisplayCutoutMode = cutoutMode();
        window.setAttributes(attributes);
    }

    protected int cutoutMode() {
        return WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
