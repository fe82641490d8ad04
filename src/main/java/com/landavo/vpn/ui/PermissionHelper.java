/*
 * Checks and requests two groups of runtime permissions, location and storage, for SplashActivity
 * and reports each outcome back through callbacks on that activity. Each request method calls the
 * group's "agree" callback at once when every permission in the group is already held. Otherwise
 * it asks the system and tags the request with a code for that group. handlePermissionResult takes
 * that code and the grant results and picks one of three callbacks per group: granted, denied, or
 * denied with no rationale left to show.
 */
package com.landavo.vpn.ui;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * 封装 SplashActivity 中的运行时权限请求与回调处理
 */
final class PermissionHelper {

    /**
     * These request codes route the system's result back to the right branch in
     * handlePermissionResult, so the two values must stay distinct.
     */
    private static final int REQUEST_LOCATION = 2;
    private static final int REQUEST_STORAGE = 3;

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    static void requestLocationPermission(SplashActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.agreeLocation();
        } else {
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_LOCATION);
        }
    }

    static void requestStoragePermission(SplashActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.agreePermisson();
        } else {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_STORAGE);
        }
    }

    /**
     * Expects the requestCode and grantResults that the system handed back for a request made by
     * the two methods above.
     */
    static void handlePermissionResult(SplashActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                // True only when every entry in grantResults is granted, so denying just one of
                // the two location permissions takes the denial path.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.agreeLocation();
                } else {
                    // 判断是否选择了“不再询问”
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSIONS)) {
                        activity.neverAskLocation();
                    } else {
                        activity.denideLocation();
                    }
                }
                break;
            case REQUEST_STORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.agreePermisson();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
                        activity.neverAskAgainPermission();
                    } else {
                        activity.failedPermission();
                    }
                }
                break;
            // Request codes not issued by this helper are ignored.
            default:
                break;
        }
    }
}
