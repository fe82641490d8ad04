/*
 * Read-only holder of one card's id, holder name, card number and bank; being Serializable lets
 * the whole object be put into an Intent.
 */
package com.landavo.vpn.bean;

import java.io.Serializable;

/**
 * A withdraw card. account is the holder's name. Passed between screens as the "card_bean" extra.
 */
public class CardBean implements Serializable {
    private int id;
    private String account;
    private String cardno;
    private String bank;

    public int getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getCardno() {
        return cardno;
    }

    public String getBank() {
        return bank;
    }
}
