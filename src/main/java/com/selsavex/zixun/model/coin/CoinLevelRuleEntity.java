package com.selsavex.zixun.model.coin;

import com.google.gson.annotations.SerializedName;

/**
 * A level rule: what earns how many coins.
 */
public class CoinLevelRuleEntity {

    private String name;
    @SerializedName("coin_count")
    private int coinCount;

    public String getName() {
        return name;
    }

    public int getCoinCount() {
        return coinCount;
    }
}
