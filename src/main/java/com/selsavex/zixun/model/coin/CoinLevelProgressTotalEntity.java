/*
 * Only unwraps the level bar object: its list key holds the CoinLevelProgressEntity steps, and the
 * list is null when the key is absent.
 */
package com.selsavex.zixun.model.coin;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The steps of the coin level bar.
 */
public class CoinLevelProgressTotalEntity {

    @SerializedName("list")
    private List<CoinLevelProgressEntity> coinLevelProgressEntityList;

    public List<CoinLevelProgressEntity> getCoinLevelProgressEntityList() {
        return coinLevelProgressEntityList;
    }
}
