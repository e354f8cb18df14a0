/*
 * Wraps the coin history answer: the body under result is parsed into a CoinDetailEntity, which
 * stays null when that key is missing.
 */
package com.selsavex.zixun.model.coin;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/**
 * Answer of the coin history.
 */
public class CoinDetailSvrEntity extends BaseEntity {

    @SerializedName("result")
    private CoinDetailEntity coinDetailEntity;

    public CoinDetailEntity getCoinDetailEntity() {
        return coinDetailEntity;
    }
}
