/*
 * Gson fills each field from its snake_case key; missing counts read as 0 and a missing bind type
 * or nickname as null.
 */
package com.selsavex.zixun.model.account;

import com.google.gson.annotations.SerializedName;

/** One of the accounts a phone number is bound to, offered for merging. */
public class AccountEntity {
    @SerializedName("bind_type")
    private String bindType;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("note_count")
    private int noteCount;
    @SerializedName("fans_count")
    private int fansCount;
    @SerializedName("coin_count")
    private int coinCount;
    /**
     * A double, so a decimal cash amount may not be held exactly; round when formatting it.
     */
    @SerializedName("free_cash")
    private double freeCash;

    public String getBindType() {
        return bindType;
    }

    public String getNickName() {
        return nickName;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public double getFreeCash() {
        return freeCash;
    }
}
