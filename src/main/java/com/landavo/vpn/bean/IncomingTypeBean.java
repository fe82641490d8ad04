package com.landavo.vpn.bean;

import java.io.Serializable;

/**
 * One income/expense record. type 0 referral income, 1 withdrawal, other VIP purchase. Passed as
 * the "type_bean" extra.
 */
public class IncomingTypeBean implements Serializable {
    private int type;
    private String ammount;
    private String createDate;
    private String reason;

    public int getType() {
        return type;
    }

    public String getAmmount() {
        return ammount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getReason() {
        return reason;
    }
}
