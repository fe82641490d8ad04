package com.landavo.vpn.bean;

/**
 * Result of rechargePay: expireDate (epoch seconds) for balance/card payments, url, orderno and
 * orderdate for a web checkout.
 */
public class PayReturnBean {
    private long expireDate;
    private String url;
    private String orderno;
    private String orderdate;

    public long getExpireDate() {
        return expireDate;
    }

    public String getUrl() {
        return url;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getOrderdate() {
        return orderdate;
    }
}
