/*
 * Gson puts the JSON result object into bankSearchEntity through @SerializedName; it is null when
 * the answer has no result.
 */
package com.selsavex.zixun.model.bank;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/**
 * Answer of the bank look-up.
 */
public class BankSearchSvrEntity extends BaseEntity {

    @SerializedName("result")
    private BankSearchEntity bankSearchEntity;

    public BankSearchEntity getBankSearchEntity() {
        return bankSearchEntity;
    }
}
