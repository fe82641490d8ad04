package com.landavo.vpn.bean;

/**
 * queryOrder result: status 0 pending, 1 paid, any other value failed.
 */
public class OrderStatusBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
