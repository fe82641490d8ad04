/*
 * Shows short plain toasts and centred custom toasts from the stored Application context, which
 * setApplication must set before any show call.
 */
package com.landavo.vpn.utils;

import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.landavo.vpn.R;

public class ToastUtils {
    /**
     * Held only by showToast, so that the previous plain toast can be cancelled.
     */
    private static Application application;
    private static Toast toast;

    public static void setApplication(Application app) {
        application = app;
    }

    /**
     * 显示Toast，默认时长为Toast.LENGTH_SHORT
     */
    public static void showToast(CharSequence msg) {
        if (null == toast) {
            toast = Toast.makeText(application, msg, Toast.LENGTH_SHORT);
        }
        else {
            // Cancelling first makes a new message replace the visible one at once instead of
            // waiting behind it.
            toast.cancel();
            toast = Toast.makeText(application, msg, Toast.LENGTH_SHORT);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showCustomToastShort(CharSequence msg) {
        // Inflated with no parent; the layout must contain R.id.toast_tv for the text to be set.
        View rootView = View.inflate(application, R.layout.toast_layout, null);
        TextView textView = rootView.findViewById(R.id.toast_tv);
        textView.setText(msg);

        // This is a local toast, not the shared field, so showToast never cancels a custom toast
        // and the two can overlap.
        Toast toast = new Toast(application);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(rootView);
        toast.show();
    }

    public static void showCustomToastLong(CharSequence msg) {
        View rootView = View.inflate(application, R.layout.toast_layout, null);
        TextView textView = rootView.findViewById(R.id.toast_tv);
        textView.setText(msg);

        Toast toast = new Toast(application);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(rootView);
        toast.show();
    }

}
