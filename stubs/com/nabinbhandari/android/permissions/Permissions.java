package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Stand-in for nabinbhandari's Android Permissions library: it cannot show the system dialog the
 * library would, so it reports at once whether the permission is already held.
 */
public class Permissions {

    public static void check(Context context, String permission, String rationale, PermissionHandler handler) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            handler.onGranted();
        } else {
            ArrayList<String> denied = new ArrayList<>();
            denied.add(permission);
            handler.onDenied(context, denied);
        }
    }
}
