/*
 * Each subclass extends its parent's styling; applyToWindow is a separate call that does nothing
 * at this level.
 */
package unnamed;

import android.view.View;
import android.view.Window;

///
/// 沉浸式模式:内容画到系统栏下面,系统栏取 BarAppearance 的颜色;按 API 级别各有一个实现。
///
public abstract class SystemBarsStyler {
    public abstract void style(BarAppearance statusBar, BarAppearance navigationBar, Window window, View view,
            boolean statusBarDark, boolean navigationBarDark);

    public void applyToWindow(Window window) {
    }
}
