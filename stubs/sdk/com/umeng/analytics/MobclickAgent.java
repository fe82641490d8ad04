/*
 * Stand-in for the umeng analytics SDK (com.umeng.analytics), which no package registry serves.
 * It keeps only the calls the app makes; events are neither sent nor recorded, and no call fails.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        /**
         * The SDK's enum also has MANUAL, LEGACY_AUTO and LEGACY_MANUAL.
         */
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }
}
