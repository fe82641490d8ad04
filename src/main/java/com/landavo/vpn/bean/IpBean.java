package com.landavo.vpn.bean;

/**
 * getIntelligentIp answer. Only status is read here; the whole text is saved for the native side.
 */
public class IpBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
