package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A page of users to invite, with how many were invited. */
public class ReplierListEntity extends BaseEntity {
    @SerializedName("records")
    private List<ReplierEntity> records;
    @SerializedName("invite_count")
    private int inviteCount;

    public List<ReplierEntity> getRecords() {
        return records;
    }

    public int getInviteCount() {
        return inviteCount;
    }
}
