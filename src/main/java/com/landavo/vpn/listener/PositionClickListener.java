/*
 * Click callback with a view and a position, used for card deletes and feedback taps.
 */
package com.landavo.vpn.listener;

import android.view.View;

public interface PositionClickListener {
    void onItemClick(View view, int position);
}
