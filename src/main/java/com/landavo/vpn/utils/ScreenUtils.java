/*
 * Stateless helpers that read display metrics and system resources from the given Context or
 * change an activity's window flags.
 */
package com.landavo.vpn.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen sizes, dp conversion and the see-through status bar that every screen draws under: the
 * activity calls setStatusBarTransparent before setContentView, then gives its
 * view_status_bar_place view the status bar's height with setStatusBarPlaceholder.
 */
public class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        // The result is truncated, not rounded: 1.5 dp at density 2.75 is 4.125 px and gives 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Lays the content out under a transparent status bar. darkText asks for dark status bar
     * icons (on light screens; API 23 and up).
     */
    public static void setStatusBarTransparent(Activity activity, boolean darkText) {
        Window window = activity.getWindow();
        // Clearing the translucent flag and adding DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
        // setStatusBarColor below take effect; with the translucent flag left on, the system draws
        // its own tinted bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN places content under the status bar; LAYOUT_STABLE keeps the insets
        // the same when bars hide or show.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // setSystemUiVisibility replaces the whole set, so any flags set earlier on the decor view
        // are dropped.
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Sets the height of the placeholder view to the status bar's height.
     */
    public static void setStatusBarPlaceholder(Activity activity, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The view must already have layout params, which inflating it inside a parent gives;
        // otherwise params is null and this line throws.
        params.height = getStatusBarHeight(activity);
        view.setLayoutParams(params);
    }

    private static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no such dimension, which leaves the placeholder with no height.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
