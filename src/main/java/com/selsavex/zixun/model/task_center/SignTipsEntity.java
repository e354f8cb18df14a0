package com.selsavex.zixun.model.task_center;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** The daily sign-in shown after a login. */
public class SignTipsEntity extends BaseEntity {
    @SerializedName("result")
    private DailySignInEntity result;

    public DailySignInEntity getResult() {
        return result;
    }
}
