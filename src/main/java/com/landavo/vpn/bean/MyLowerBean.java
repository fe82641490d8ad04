package com.landavo.vpn.bean;

/**
 * One invited user. parent is the mailbox of the user who invited this one; lowerCount is not
 * sent by the server but counted on the client.
 */
public class MyLowerBean {
    private String mailbox;
    private String parent;
    private String addtime;
    private String stIncome;
    public int lowerCount;

    public String getMailbox() {
        return mailbox;
    }

    public String getParent() {
        return parent;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getStIncome() {
        return stIncome;
    }
}
