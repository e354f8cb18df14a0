/*
 * Gson model of the coin history body: the total, today's coins (key today_coins) and the list of
 * entries, which stays null if its key is missing.
 */
package com.selsavex.zixun.model.coin;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The coin total, today's coins and the coin history.
 */
public class CoinDetailEntity {

    private int total;
    @SerializedName("today_coins")
    private int todayCoins;
    private List<CoinDetailItemEntity> list;

    public int getTotal() {
        return total;
    }

    public int getTodayCoins() {
        return todayCoins;
    }

    public List<CoinDetailItemEntity> getList() {
        return list;
    }
}
