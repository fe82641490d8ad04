/*
 * Plain holder for one app's package name, label and icon; the public fields and the getters give
 * the same values.
 */
package com.landavo.vpn.bean;

import android.graphics.drawable.Drawable;

/**
 * A launcher app listed in the app manager; the fields are filled directly.
 */
public class AppInfo {
    public String packageName;
    public String appName;
    public Drawable appIcon;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }
}
