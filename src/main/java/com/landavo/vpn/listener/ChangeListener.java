package com.landavo.vpn.listener;

/**
 * Callback that receives an item position when something changes.
 */
public interface ChangeListener {

    void onChangeListener(int position);
}
