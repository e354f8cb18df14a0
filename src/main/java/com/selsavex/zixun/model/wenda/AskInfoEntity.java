package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** Who a paid question is asked of. */
public class AskInfoEntity extends BaseEntity {
    @SerializedName("info")
    private AnswerUser info;

    public AnswerUser getInfo() {
        return info;
    }
}
