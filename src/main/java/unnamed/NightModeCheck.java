/*
 * Reports night mode from the configuration's night bits; only UI_MODE_NIGHT_YES answers true, so
 * undefined counts as day.
 */
package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

public final class NightModeCheck {
    public static final NightModeCheck INSTANCE = new NightModeCheck();

    public boolean check(Resources resources) {
        return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
