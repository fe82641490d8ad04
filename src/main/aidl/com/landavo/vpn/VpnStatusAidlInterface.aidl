// VpnStatusAidlInterface.aidl
package com.landavo.vpn;

import com.landavo.vpn.VpnStatusCallBack;

// Binder interface of ProxyService.
interface VpnStatusAidlInterface {
    int getStatus();

    void connect(String sessionId, String remoteAddress, String ip, int port, boolean proxyEnable, boolean is_udp);

    void disconnect();

    void registerCallback(VpnStatusCallBack cb);

    void unregisterCallback(VpnStatusCallBack cb);
}
