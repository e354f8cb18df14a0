package com.selsavex.zixun.model.qa;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A page of the Q&A home list. */
public class QAListResult extends BaseEntity {
    @SerializedName("records")
    private List<QAItemBean> records;

    public List<QAItemBean> getRecords() {
        return records;
    }
}
