/*
 * Turns each connectivity broadcast into calls on up to two listeners that the owner sets
 * beforehand; a listener left null is skipped.
 */
package com.landavo.vpn.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.landavo.vpn.listener.ChangeListener;
import com.landavo.vpn.listener.VpnStatusListener;

/**
 * Registered by BaseActivity for CONNECTIVITY_ACTION. On each change it reports the network type
 * (NetworkUtils.NETWORK_NONE / _MOBILE / _WIFI) and whether a VPN is still up.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    private ChangeListener netChangeListener;
    private VpnStatusListener vpnStatusListener;

    public void setNetChangeListener(ChangeListener listener) {
        this.netChangeListener = listener;
    }

    public void setVpnStatusListener(VpnStatusListener listener) {
        this.vpnStatusListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        // The type is read once and passed to both listeners, so they see the same value for one
        // broadcast.
        int netType = NetworkUtils.getNetworkType(context);
        if (netChangeListener != null) {
            netChangeListener.onChangeListener(netType);
        }
        if (vpnStatusListener != null) {
            // The VPN state is queried from the system again; nothing is taken from the
            // broadcast's extras.
            vpnStatusListener.onVpnStatusListener(NetworkUtils.isVpnActive(), netType);
        }
    }
}
