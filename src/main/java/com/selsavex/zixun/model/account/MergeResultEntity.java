package com.selsavex.zixun.model.account;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** The result of merging accounts. */
public class MergeResultEntity extends BaseEntity {
    @SerializedName("re_login")
    private int reLogin;


    /** The merge changed the account: the user must log in again. */
    public boolean needReLogin() {
        return reLogin == 1;
    }
}
