/*
 * Gates camera scanning in HomeActivity behind the camera permission. requestCameraPermission
 * scans at once when the permission is already held, or asks the system for it. The activity must
 * then pass its permission result to handlePermissionResult, which scans, shows a settings dialog
 * or shows a denial tip.
 */
package com.landavo.vpn.ui;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Internal helper for HomeActivity camera permission checks.
 * Keeps permission flow (check -> request -> callback handling) together.
 */
final class HomePermissionHelper {
    private static final String[] cameraPermissions = new String[]{"android.permission.CAMERA"};

    static void requestCameraPermission(HomeActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, cameraPermissions)) {
            activity.startScan();
        } else {
            ActivityCompat.requestPermissions(activity, cameraPermissions, 0);
        }
    }

    /**
     * Ignores every request code but 0, the one requestCameraPermission sends. A denial with no
     * rationale to show, as after the user asked not to be prompted again, leads to the settings
     * dialog instead of the tip.
     */
    static void handlePermissionResult(HomeActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 0) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.startScan();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraPermissions)) {
                activity.showSkipSettingDialog();
            } else {
                activity.showCameraDeniedTip();
            }
        }
    }
}
