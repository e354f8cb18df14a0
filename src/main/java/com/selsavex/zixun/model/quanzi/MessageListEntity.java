/*
 * Response with a page of message-box entries under "records".
 */
package com.selsavex.zixun.model.quanzi;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A page of the message box. */
public class MessageListEntity extends BaseEntity {
    /**
     * Null when the key is absent, so check before showing the list.
     */
    @SerializedName("records")
    private List<MessageEntity> records;

    public List<MessageEntity> getRecords() {
        return records;
    }
}
