/*
 * Answers permission questions from two sources. hasPermission needs the permission both declared
 * in the app's manifest, as read from PackageInfo.requestedPermissions, and currently granted.
 * hasAllPermissions checks only the grant for each name.
 */
package com.qualanor.saltnote;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ArrayViews;
import unnamed.PackageQueryFlags;
import unnamed.PermissionCheck;

/**
 * Compatibility facade over Android permission APIs.
 */
public final class PermissionHelper {
   public static boolean hasPermission(Context context, String permission) {
        String[] requestedPermissions;
        try {
            PackageManager pm = context.getPackageManager();
            // API 33 and up uses the flags overload through PackageQueryFlags; older versions pass
            // GET_PERMISSIONS, which fills requestedPermissions.
            PackageInfo packageInfo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? pm.getPackageInfo(context.getPackageName(), PackageQueryFlags.requestedPermissions()) : pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            requestedPermissions = packageInfo != null ? packageInfo.requestedPermissions : null;
        } catch (Exception e) {
            requestedPermissions = null;
        }
        if (requestedPermissions == null) {
            return false;
        }
        if (requestedPermissions.length == 0) {
            return false;
        }
        List permissionList = ArrayViews.asList(Arrays.copyOf(requestedPermissions, requestedPermissions.length));
        ArrayList mutablePermissionList = new ArrayList(permissionList);
        // A permission that is declared but not granted, such as a runtime permission the user
        // denied, also gives false.
        return mutablePermissionList.contains(permission) && PermissionCheck.checkSelf(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAllPermissions(Context context, String[] permissions) {
        // An empty array gives true, since no check can fail.
        for (String requested : permissions) {
            if (PermissionCheck.checkSelf(context, requested) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

  }
