package com.selsavex.zixun.model.usercenter;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** How many messages are unread. */
public class MessageUnReadEntity extends BaseEntity {
    @SerializedName("unread_count")
    private int unreadCount;

    public int getUnreadCount() {
        return unreadCount;
    }

}
