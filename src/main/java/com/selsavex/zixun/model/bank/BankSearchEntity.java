package com.selsavex.zixun.model.bank;

import com.google.gson.annotations.SerializedName;

/**
 * The bank a card number belongs to.
 */
public class BankSearchEntity {

    @SerializedName("bank_name")
    private String bankName;

    public String getBankName() {
        return bankName;
    }
}
