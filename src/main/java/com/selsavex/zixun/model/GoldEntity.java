package com.selsavex.zixun.model;

import com.google.gson.annotations.SerializedName;

/** The gold a user earned. */
public class GoldEntity extends BaseEntity {
    @SerializedName("gold")
    private int gold;

    public int getGold() {
        return gold;
    }
}
