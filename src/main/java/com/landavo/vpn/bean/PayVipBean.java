/*
 * Serializable holder for a string googleid and three int fields; the ints start at zero and
 * googleid at null until set.
 */
package com.landavo.vpn.bean;

import java.io.Serializable;

public class PayVipBean implements Serializable {
    private String googleid;
    /**
     * Declared public, unlike its siblings, so callers can skip getType and setType; both paths
     * touch the same field.
     */
    public int  type;
    private int dayforcharge;
    private int moneyforcharge;

    public String getGoogleid() {
        return googleid;
    }

    public void setGoogleid(String googleid) {
        this.googleid = googleid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDayforcharge() {
        return dayforcharge;
    }

    public void setDayforcharge(int dayforcharge) {
        this.dayforcharge = dayforcharge;
    }

    public int getMoneyforcharge() {
        return moneyforcharge;
    }

    public void setMoneyforcharge(int moneyforcharge) {
        this.moneyforcharge = moneyforcharge;
    }
}
