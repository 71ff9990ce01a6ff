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
        String[] customGrantedPermissions;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = Build.VERSION.SDK_INT >= 33 ? pm.getPackageInfo(context.getPackageName(), PackageQueryFlags.requestedPermissions()) : pm.getPackageInfo(context.getPackageName(), 4096);
            customGrantedPermissions = packageInfo != null ? packageInfo.requestedPermissions : null;
        } catch (Exception e) {
            customGrantedPermissions = null;
        }
        if (customGrantedPermissions == null) {
            return false;
        }
        String[] it = customGrantedPermissions;
        if (it.length == 0) {
            return false;
        }
        List permissionList = ArrayViews.asList(Arrays.copyOf(it, it.length));
        ArrayList toMutableList = new ArrayList(permissionList);
        return toMutableList.contains(permission) && PermissionCheck.checkSelf(context, permission) == 0;
    }

    public static boolean hasAllPermissions(Context context, String[] permissions) {
        for (String requested : permissions) {
            if (PermissionCheck.checkSelf(context, requested) != 0) {
                return false;
            }
        }
        return true;
    }

  }
