package com.landavo.vpn.bean;

/**
 * One payment record. status: 0 paying, 1 paid, 2 failed, 3 refund submitted, 4 refunding,
 * 5 refunded.
 */
public class PayRecordBean {
    private String orderno;
    private String ordertime;
    private String ammount;
    private int status;

    public String getOrderno() {
        return orderno;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public String getAmmount() {
        return ammount;
    }

    public int getStatus() {
        return status;
    }
}
