/*
 * Holds one server answer: a status code, a reason text, a payload of type T and three extra
 * top-level fields, exposed through getters only.
 */
package com.landavo.vpn.base;

/**
 * Envelope of every ApiService answer: status 0 is success, reason is the text to show otherwise.
 * isaddtime (bindteacherpupil), needupdate and url (checkversion) sit beside data, not inside it.
 */
public class BaseBean<T> {
    private int status;
    private String reason;
    private T data;
    private int isaddtime;
    private int needupdate;
    private String url;

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public T getData() {
        return data;
    }

    public int getIsaddtime() {
        return isaddtime;
    }

    public int getNeedupdate() {
        return needupdate;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only status decides success; reason and data aren't checked.
     */
    public boolean isSuccess() {
        return status == 0;
    }
}
