// VpnStatusCallBack.aidl
package com.landavo.vpn;

// ProxyService reports each state change to its bound clients (1 connecting, 2 connected,
// 3 closing, 4 stopped, 8 failed); oneway, so a slow client never holds up the service.
oneway interface VpnStatusCallBack {
    void onStatusChanged(int state, String msg);
}
