/*
 * Wraps the coin page answer: the body under result is parsed into a CoinIntroEntity, which stays
 * null when that key is missing.
 */
package com.selsavex.zixun.model.coin;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/**
 * Answer of the coin page.
 */
public class CoinIntroSvrEntity extends BaseEntity {

    @SerializedName("result")
    private CoinIntroEntity coinIntroEntity;

    public CoinIntroEntity getCoinIntroEntity() {
        return coinIntroEntity;
    }
}
