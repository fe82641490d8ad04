package com.landavo.vpn.bean;

/**
 * One withdraw request. status 0 submitted (can be cancelled), 1 checking, other done.
 */
public class WithDrawTaskBean {
    private int id;
    private int status;
    private String ammount;
    private String account;
    private String cardno;
    private String createDate;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getAmmount() {
        return ammount;
    }

    public String getAccount() {
        return account;
    }

    public String getCardno() {
        return cardno;
    }

    public String getCreateDate() {
        return createDate;
    }
}
