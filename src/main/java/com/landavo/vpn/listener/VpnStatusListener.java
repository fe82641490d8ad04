package com.landavo.vpn.listener;

public interface VpnStatusListener {

    /**
     * Reports connection state, with an extra int flag passed alongside it.
     */
    void onVpnStatusListener(boolean isConnect, int flag);
}
