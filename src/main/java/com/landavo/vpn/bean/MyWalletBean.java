/*
 * Serializable holder for a single string, remainsum, kept as text and null until set.
 */
package com.landavo.vpn.bean;

import java.io.Serializable;

public class MyWalletBean implements Serializable {
    private String  remainsum;

    public String getRemainsum() {
        return remainsum;
    }

    public void setRemainsum(String remainsum) {
        this.remainsum = remainsum;
    }
}
