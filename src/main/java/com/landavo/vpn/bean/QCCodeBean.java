/*
 * Serializable holder for a single string, webpage, which stays null until set.
 */
package com.landavo.vpn.bean;

import java.io.Serializable;

public class QCCodeBean implements Serializable {

    private String webpage;

    public String getWebpage() {
        return webpage;
    }

    public void setWebpage(String webpage) {
        this.webpage = webpage;
    }
}
