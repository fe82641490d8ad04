package com.landavo.vpn.bean;

/**
 * Account data from login, getAccountInfo and the code checks. expireDate is epoch seconds and
 * must stay a long, and balance/balfrozen/istry ints: callers store them raw in prefs and read them
 * back with (long) and (int) casts.
 */
public class LoginUserInfo {
    private int id;
    private String sessionid;
    private int balance;
    private int balfrozen;
    private int istry;
    private long expireDate;

    public int getId() {
        return id;
    }

    public String getSessionid() {
        return sessionid;
    }

    public int getBalance() {
        return balance;
    }

    public int getBalfrozen() {
        return balfrozen;
    }

    public int getIstry() {
        return istry;
    }

    public long getExpireDate() {
        return expireDate;
    }
}
