package com.landavo.vpn.bean;

import java.io.Serializable;

/**
 * One feedback entry; an empty answer means not answered yet. Passed as the "feed_bean" extra.
 */
public class FeedBackBean implements Serializable {
    private int id;
    private String msg;
    private String msgtime;
    private String answer;

    public int getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgtime() {
        return msgtime;
    }

    public String getAnswer() {
        return answer;
    }
}
