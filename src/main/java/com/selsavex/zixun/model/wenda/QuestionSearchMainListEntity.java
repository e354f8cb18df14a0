/*
 * Gson reads the records array into a list of QuestionSearchMainEntity, and getRecords returns
 * that list, or null when the key is absent.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A page of found questions. */
public class QuestionSearchMainListEntity extends BaseEntity {
    @SerializedName("records")
    private List<QuestionSearchMainEntity> records;

    public List<QuestionSearchMainEntity> getRecords() {
        return records;
    }
}
