package com.landavo.vpn.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page in the system settings, where a permission refused for good can be
 * granted.
 */
public class AppSettingsLauncher {
    private final Context context;

    public AppSettingsLauncher(Context context) {
        this.context = context;
    }

    public void launch() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
