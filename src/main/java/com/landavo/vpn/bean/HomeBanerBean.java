package com.landavo.vpn.bean;

/**
 * One page of the home pager. resourceId is a bitmap drawable; currentType 1 trial, 2 visitor,
 * 3 member, 4 expired.
 */
public class HomeBanerBean {
    private String title;
    private String des1;
    private String des2;
    private String btnStr;
    private int resourceId;
    private int currentType;

    public HomeBanerBean(String title, String des1, String des2, String btnStr, int resourceId, int currentType) {
        this.title = title;
        this.des1 = des1;
        this.des2 = des2;
        this.btnStr = btnStr;
        this.resourceId = resourceId;
        this.currentType = currentType;
    }

    public String getTitle() {
        return title;
    }

    public String getDes1() {
        return des1;
    }

    public String getDes2() {
        return des2;
    }

    public String getBtnStr() {
        return btnStr;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getCurrentType() {
        return currentType;
    }
}
