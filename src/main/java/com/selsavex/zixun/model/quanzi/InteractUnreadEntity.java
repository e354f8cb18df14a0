package com.selsavex.zixun.model.quanzi;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** How many interaction messages (replies, likes on the user's posts) are unread. */
public class InteractUnreadEntity extends BaseEntity {

    @SerializedName("count")
    private int count;

    public int getCount() {
        return count;
    }
}
