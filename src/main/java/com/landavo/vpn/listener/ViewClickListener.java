/*
 * Click callback that receives only the view, with no position.
 */
package com.landavo.vpn.listener;

import android.view.View;

public interface ViewClickListener {

    void onItemClick(View view);
}
