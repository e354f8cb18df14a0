/*
 * level is kept as a string, not a number, while coins is an int that reads 0 when its key is
 * absent; only level_name needs an explicit key.
 */
package com.selsavex.zixun.model.coin;

import com.google.gson.annotations.SerializedName;

/**
 * A coin level and the coins it takes.
 */
public class CoinAboutLevelItemEntity {

    private String level;
    @SerializedName("level_name")
    private String levelName;
    private int coins;

    public String getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }

    public int getCoins() {
        return coins;
    }
}
