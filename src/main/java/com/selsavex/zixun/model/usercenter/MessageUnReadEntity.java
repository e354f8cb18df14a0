package com.selsavex.zixun.model.usercenter;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/**
 * The unread message count of the signed-in user (the badge on the me tab).
 */
public class MessageUnReadEntity extends BaseEntity {

    @SerializedName("unread_count")
    private int unreadCount;

    public int getUnreadCount() {
        return unreadCount;
    }
}
