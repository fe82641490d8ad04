/*
 * Stand-in for the umeng common SDK (com.umeng.commonsdk), which no package registry serves. It
 * keeps only the calls the app makes; nothing is sent or recorded.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * In this call the SDK reads the appkey and channel from the manifest meta-data; the stub
     * reads nothing.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
