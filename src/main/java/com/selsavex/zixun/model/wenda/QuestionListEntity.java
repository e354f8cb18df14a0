/*
 * Gson reads the records array into a list of QuestionEntity; without a records key getRecords
 * returns null, not an empty list.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A page of questions. */
public class QuestionListEntity extends BaseEntity {
    @SerializedName("records")
    private List<QuestionEntity> records;

    public List<QuestionEntity> getRecords() {
        return records;
    }
}
