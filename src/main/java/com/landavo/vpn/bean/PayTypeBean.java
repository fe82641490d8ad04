package com.landavo.vpn.bean;

import java.io.Serializable;

/**
 * A pay type: type 1 WeChat, 2 Alipay, 3 balance, 6 card; run 0 hides its row.
 */
public class PayTypeBean implements Serializable {
    private int type;
    private int run;

    public int getType() {
        return type;
    }

    public int getRun() {
        return run;
    }
}
