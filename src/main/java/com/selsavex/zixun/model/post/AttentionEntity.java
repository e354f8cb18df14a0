package com.selsavex.zixun.model.post;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** Whether the reader follows a post's author. */
public class AttentionEntity extends BaseEntity {
    @SerializedName("has_attention")
    private boolean hasAttention;

    public boolean isHasAttention() {
        return hasAttention;
    }
}
