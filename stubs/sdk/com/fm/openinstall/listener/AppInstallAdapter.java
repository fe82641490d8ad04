/*
 * Stand-in for the OpenInstall SDK's install-parameter callback (com.fm.openinstall.listener),
 * which no package registry serves.
 */
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppInstallAdapter {

    public abstract void onInstall(AppData appData);
}
