/*
 * Parses a reply whose result key holds one CoinEntity; result stays null when that key is
 * missing.
 */
package com.selsavex.zixun.model.task_center;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** The coins a share earned. */
public class CoinResult extends BaseEntity {
    @SerializedName("result")
    private CoinEntity result;

    public CoinEntity getResult() {
        return result;
    }
}
