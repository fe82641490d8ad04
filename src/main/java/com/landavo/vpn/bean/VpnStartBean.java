/*
 * Serializable holder for an int array, two int values and a string, with no logic beyond get and
 * set.
 */
package com.landavo.vpn.bean;

import java.io.Serializable;

public class VpnStartBean implements Serializable{
    private int[] udpports;
    private int enckey;
    private int kxor;
    private String keys;

    /**
     * The array is stored and returned by reference, so later writes through either side show up
     * here.
     */
    public int[] getUdpports() {
        return udpports;
    }

    public void setUdpports(int[] udpports) {
        this.udpports = udpports;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public int getEnckey() {
        return enckey;
    }

    public void setEnckey(int enckey) {
        this.enckey = enckey;
    }

    public int getKxor() {
        return kxor;
    }

    public void setKxor(int kxor) {
        this.kxor = kxor;
    }
}
