package com.selsavex.zixun.model.withdraw;

import com.google.gson.annotations.SerializedName;

/**
 * The coins the user has and how many make one yuan.
 */
public class CoinExchangePageEntity {

    @SerializedName("qeeka_coins")
    private int qeekaCoins;
    @SerializedName("exchange_rate")
    private float exchangeRate;

    public int getQeekaCoins() {
        return qeekaCoins;
    }

    public float getExchangeRate() {
        return exchangeRate;
    }
}
