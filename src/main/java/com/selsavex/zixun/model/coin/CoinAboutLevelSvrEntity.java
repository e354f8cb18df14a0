/*
 * Wraps the level data: Gson puts the JSON result object into coinAboutLevelEntity, which is null
 * when the answer has no result.
 */
package com.selsavex.zixun.model.coin;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/**
 * Answer of the coin levels page.
 */
public class CoinAboutLevelSvrEntity extends BaseEntity {

    @SerializedName("result")
    private CoinAboutLevelEntity coinAboutLevelEntity;

    public CoinAboutLevelEntity getCoinAboutLevelEntity() {
        return coinAboutLevelEntity;
    }
}
