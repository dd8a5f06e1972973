/*
 * Turns Android's runtime permission check into the three-state PermissionStatus.
 */
package com.draratro.songpal.dj.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionHelper {

    public static PermissionStatus checkPermissionStatus(Activity activity, String permission) {
        int permissionCheck = ActivityCompat.checkSelfPermission(activity, permission);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Asked only when the permission is missing; true means the user declined before,
            // giving RATIONALE_REQUIRED, while false gives NOT_GRANTED.
            boolean rationaleRequired =
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

            if (rationaleRequired) {
                return PermissionStatus.RATIONALE_REQUIRED;
            } else {
                return PermissionStatus.NOT_GRANTED;
            }
        }

        return PermissionStatus.GRANTED;
    }
}
