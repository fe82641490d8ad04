/*
 * Wraps android.util.Log with one global on/off switch. Each message is tagged with the calling
 * class, method and line number, prefixed by TAG.
 */
package com.landavo.vpn.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
    public static String TAG = "skygo_log";

    private static boolean enabled = true;

    public static void setEnabled(boolean e) {
        enabled = e;
    }

    private static String getCallerTag() {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();

        // Index 0 is getCallerTag, index 1 is logDebug or logError, and index 2 is their caller,
        // so this only works when it is reached through those two wrappers.
        StackTraceElement ste = stackTrace[2];

        String className = ste.getClassName();
        className = className.substring(className.lastIndexOf(".") + 1);
        String tag = String.format("%s.%s(L:%d)", className, ste.getMethodName(), ste.getLineNumber());

        if (!TextUtils.isEmpty(TAG)) {
            tag = TAG + ":" + tag;
        }

        return tag;
    }

    //Debug级别
    public static void logDebug(String msg) {
        if (!enabled) {
            return;
        }

        Log.d(getCallerTag(), msg);
    }


    //Error级别
    public static void logError(String msg) {
        if (!enabled) {
            return;
        }

        Log.e(getCallerTag(), msg);
    }

}
