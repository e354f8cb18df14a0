package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A page of questions waiting for the user's answer. */
public class WaitAnswerListEntity extends BaseEntity {
    @SerializedName("records")
    private List<WaitAnswerEntity> records;

    public List<WaitAnswerEntity> getRecords() {
        return records;
    }
}
