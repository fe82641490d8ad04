package com.landavo.vpn.listener;

public interface VpnStatusListener {

    /**
     * Reports whether a VPN is up, with the current network type passed alongside it.
     */
    void onVpnStatusListener(boolean isConnect, int netType);
}
