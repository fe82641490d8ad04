package com.landavo.vpn.listener;

/**
 * Callback that receives the network type when connectivity changes.
 */
public interface ChangeListener {

    void onChangeListener(int netType);
}
