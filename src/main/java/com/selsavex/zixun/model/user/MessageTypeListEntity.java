package com.selsavex.zixun.model.user;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** The kinds of messages with their latest ones. */
public class MessageTypeListEntity extends BaseEntity {
    @SerializedName("type_list")
    private List<MessageTypeEntity> typeList;

    public List<MessageTypeEntity> getTypeList() {
        return typeList;
    }
}
