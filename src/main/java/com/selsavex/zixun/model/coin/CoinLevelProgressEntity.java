package com.selsavex.zixun.model.coin;

/**
 * A step of the coin level bar.
 */
public class CoinLevelProgressEntity {

    private String level;
    private int coins;

    public String getLevel() {
        return level;
    }

    public int getCoins() {
        return coins;
    }
}
