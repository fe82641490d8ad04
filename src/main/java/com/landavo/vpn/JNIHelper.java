/*
 * Declares static and instance native methods whose bodies live in a shared library, and loads
 * that library in a static initializer so it is bound before any of them can run. Results come
 * back as plain Java values: booleans for the address lookups, display text for the ping, and int
 * status codes where 0 means success.
 */
package com.landavo.vpn;

/**
 * Entry points of the native library liblandavo.so. Touches no android.* type, so tests can keep
 * it out of Robolectric's sandboxes and load the library once.
 */
public class JNIHelper {

    static {
        // Runs once, when the class is initialized by the first static call or the first instance.
        // If the library can't be found, UnsatisfiedLinkError is thrown and later uses of the
        // class fail as well.
        System.loadLibrary("landavo");
    }

    /**
     * True when the IPv4 address falls in one of the CIDRs of
     * /data/data/com.landavo.vpn/china_ip_new.txt; false when the file is missing.
     */
    public static native boolean isChinaIp(String ip);

    /**
     * True when the IPv4 address falls in one of the CIDRs of
     * /data/data/com.landavo.vpn/alqips.txt; false when the file is missing.
     */
    public static native boolean isAlqIp(String ip);

    /**
     * Tries the address a few times and returns the text the check screen shows: one line per
     * try, then a summary.
     */
    public static native String pingIp(String ip);

    /**
     * Hands the proxy endpoint and session to the tunnel engine; 0 means accepted.
     */
    public static native int putTrojan(String host, int port, String sessionId, boolean proxyEnabled, int udp);

    /**
     * Starts the tunnel engine on the tun file descriptor; 0 means started.
     */
    public static native int startTunsocket(int fd, int mtu, String ipAddr, String netmask, String ipv6Addr,
                                            String socksServer, int mode);

    /**
     * Starts the IP protector; 0 means started.
     */
    public native int startIpProtecter(String ip, String remoteAddr, String sid, String token, int remotePort,
                                       int blockSize, int padding);
}
