/*
 * Gates camera scanning in InviteCodeActivity behind the camera permission.
 * requestCameraPermission either scans at once or asks the system. The activity must then forward
 * its permission result to handlePermissionResult, which scans, shows a settings dialog or shows a
 * denial tip.
 */
package com.landavo.vpn.ui;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Internal helper for InviteCodeActivity camera permission checks.
 */
final class InviteCodePermissionHelper {
    private static final String[] cameraPermissions = new String[]{"android.permission.CAMERA"};

    static void requestCameraPermission(InviteCodeActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, cameraPermissions)) {
            activity.startScan();
        } else {
            ActivityCompat.requestPermissions(activity, cameraPermissions, 1);
        }
    }

    /**
     * Acts only on request code 1, the code sent above. A denial with no rationale to show, as
     * after the user asked not to be prompted again, leads to the settings dialog instead of the
     * tip.
     */
    static void handlePermissionResult(InviteCodeActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 1) {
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
