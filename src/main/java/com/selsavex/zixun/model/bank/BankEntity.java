/*
 * Implements java.io.Serializable so it can go into an Intent or Bundle as a Serializable extra;
 * name and logo map to JSON keys of the same name, the two card fields to card_number and
 * card_show_number.
 */
package com.selsavex.zixun.model.bank;

import com.google.gson.annotations.SerializedName;

/**
 * A bank card: its bank and its number (in full and masked).
 */
public class BankEntity implements java.io.Serializable {

    private String name;
    private String logo;
    @SerializedName("card_number")
    private String cardNumber;
    @SerializedName("card_show_number")
    private String cardShowNumber;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardShowNumber() {
        return cardShowNumber;
    }
}
