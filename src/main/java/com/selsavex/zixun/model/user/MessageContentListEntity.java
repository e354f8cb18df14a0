/*
 * Parses a reply whose message_list key holds MessageContentEntity rows; a missing key leaves the
 * list null.
 */
package com.selsavex.zixun.model.user;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A page of messages of one kind. */
public class MessageContentListEntity extends BaseEntity {
    @SerializedName("message_list")
    private List<MessageContentEntity> messageList;

    public List<MessageContentEntity> getMessageList() {
        return messageList;
    }
}
