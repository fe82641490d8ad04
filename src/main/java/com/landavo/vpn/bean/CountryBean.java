package com.landavo.vpn.bean;

import java.io.Serializable;

/**
 * A country from assets/country_num.json: zh and en names and the calling code (digits only).
 * Passed as the "country_bean" extra.
 */
public class CountryBean implements Serializable {
    private String zh;
    private String en;
    private String code;

    public String getZh() {
        return zh;
    }

    public String getEn() {
        return en;
    }

    public String getCode() {
        return code;
    }
}
