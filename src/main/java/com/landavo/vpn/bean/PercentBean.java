package com.landavo.vpn.bean;

/**
 * getPercent answer (no envelope): reward percentages for the parent and grandparent. The key
 * parentpercen is spelled as the server sends it.
 */
public class PercentBean {
    private int parentpercen;
    private int grandparentpercent;

    public int getParentpercen() {
        return parentpercen;
    }

    public int getGrandparentpercent() {
        return grandparentpercent;
    }
}
