/*
 * Builds GET_PERMISSIONS query flags; PackageInfoFlags exists only from API 33.
 */
package unnamed;

import android.content.pm.PackageManager;

public final class PackageQueryFlags {
    public static PackageManager.PackageInfoFlags requestedPermissions() {
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }
}
