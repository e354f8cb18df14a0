/*
 * Gson puts the JSON result object into detailEntity, which stays null when result is missing.
 */
package com.selsavex.zixun.model.withdraw;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/**
 * Answer of the withdraw page.
 */
public class WithdrawPageSvrEntity extends BaseEntity {

    @SerializedName("result")
    private WithdrawPageEntity detailEntity;

    public WithdrawPageEntity getDetailEntity() {
        return detailEntity;
    }
}
