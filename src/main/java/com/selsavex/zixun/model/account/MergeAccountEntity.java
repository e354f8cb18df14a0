package com.selsavex.zixun.model.account;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** The accounts a phone number is bound to and whether they may be merged. */
public class MergeAccountEntity extends BaseEntity {
    @SerializedName("account_list")
    private List<AccountEntity> accountList;
    @SerializedName("merge_status")
    private int mergeStatus;
    @SerializedName("random_code")
    private String randomCode;

    public List<AccountEntity> getAccountList() {
        return accountList;
    }

    public int getMergeStatus() {
        return mergeStatus;
    }

    public String getRandomCode() {
        return randomCode;
    }
}
