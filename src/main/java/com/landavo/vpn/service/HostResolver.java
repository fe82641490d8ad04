package com.landavo.vpn.service;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

/**
 * Host checks and name lookup for ProxyService. resolve does a blocking DNS lookup, so it is
 * called off the main thread.
 */
public class HostResolver {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    // Dot-separated labels of letters, digits and inner hyphens, ending in an alphabetic top-level
    // label, e.g. node1.example.com; a single label such as localhost does not match.
    private static final Pattern DOMAIN = Pattern.compile(
            "^([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.)+[A-Za-z]{2,63}$");

    /** True for a dotted IPv4 address such as 10.0.0.1. */
    public static boolean isIp(String host) {
        return host != null && IPV4.matcher(host).matches();
    }

    /** True for a fully qualified host name such as node1.example.com. */
    public static boolean isDomain(String host) {
        return host != null && host.length() <= 253 && DOMAIN.matcher(host).matches();
    }

    /**
     * Looks the host up and returns the first address found, the first IPv4 one when ipv4Only;
     * null when the host is empty or cannot be resolved.
     */
    public static String resolve(String host, boolean ipv4Only) {
        if (host == null || host.isEmpty()) {
            return null;
        }
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (!ipv4Only || address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return null;
    }
}
