/*
 * Two permission checks. hasPermission asks whether the app's manifest requests a permission.
 * hasAllPermissions asks whether every given permission is currently granted.
 */
package com.cylador.movil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.PackageFlags;
import unnamed.PermissionCheck;

public final class PermissionHelper {

    /**
     * Looks only at the package's requested permissions, never at grant state, so a declared but
     * denied permission still gives true.
     */
    public static boolean hasPermission(Context context, String permission) {
        String[] requestedPermissions = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // API 33+ passes flags from PackageFlags.permissions(); older versions pass the int
            // GET_PERMISSIONS flag.
            PackageInfo packageInfo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                packageManager.getPackageInfo(context.getPackageName(), PackageFlags.permissions()) :
                packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

            if (packageInfo != null) {
                requestedPermissions = packageInfo.requestedPermissions;
            }
        } catch (Exception ignore) {
        }

        // Any exception while reading package info leaves requestedPermissions null, so the result
        // is false rather than an error.
        boolean hasPermission = false;
        if (requestedPermissions != null && requestedPermissions.length != 0) {
            List<String> requestedPermissionsList = new ArrayList<>(Arrays.asList(requestedPermissions));

            hasPermission = requestedPermissionsList.contains(permission);
        }

        return hasPermission;
    }

    /**
     * Stops at the first permission not granted; an empty array skips the loop and returns true.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (PermissionCheck.check(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
