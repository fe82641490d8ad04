/*
 * Single callback that receives a DialogInterface through onDismiss.
 */
package com.landavo.vpn.listener;

import android.content.DialogInterface;

public interface DismissListener {
    void onDismiss(DialogInterface dialogInterface);
}
