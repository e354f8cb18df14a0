/*
 * Gson model of one history entry: a title, the time as a server string, and a coin count that is
 * 0 when its key is absent.
 */
package com.selsavex.zixun.model.coin;

/**
 * One coin earning or spending.
 */
public class CoinDetailItemEntity {

    private String title;
    private String time;
    private int coins;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public int getCoins() {
        return coins;
    }
}
