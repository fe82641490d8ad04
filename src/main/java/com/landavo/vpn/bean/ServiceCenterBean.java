package com.landavo.vpn.bean;

import java.io.Serializable;

/**
 * A support contact. type 1 QQ, 2 WeChat, 4 e-mail, other plain. Passed in the "data_list" extra.
 */
public class ServiceCenterBean implements Serializable {
    private String name;
    private String number;
    private int type;
    private String picUrl;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
