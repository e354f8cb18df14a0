/*
 * Gson puts the JSON result object into detailEntity, whose name differs from the key; it stays
 * null when result is missing.
 */
package com.selsavex.zixun.model.withdraw;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/**
 * Answer of the coin exchange page.
 */
public class CoinExchangePageSvrEntity extends BaseEntity {

    @SerializedName("result")
    private CoinExchangePageEntity detailEntity;

    public CoinExchangePageEntity getDetailEntity() {
        return detailEntity;
    }
}
