/*
 * Stand-in for the OpenInstall SDK (com.fm.openinstall), which no package registry serves. It
 * keeps only the calls the app makes. There is no install-attribution service here: init and
 * reportRegister do nothing, and getInstall reports the install parameters that the system
 * property openinstall.installData holds, as the SDK hands on an invite link's parameters
 * (e.g. {"tid":"10001"}); unset, the install came with no parameters.
 */
package com.fm.openinstall;

import android.content.Context;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {

    /**
     * Nothing is set up here, so getInstall works even if init was never called; the SDK expects
     * init to run first.
     */
    public static void init(Context context) {
    }

    public static void reportRegister() {
    }

    /**
     * Calls the adapter at once, on the caller's thread, with the install data of the property
     * openinstall.installData ("" when unset).
     */
    public static void getInstall(AppInstallAdapter adapter) {
        adapter.onInstall(new AppData(System.getProperty("openinstall.installData", "")));
    }
}
