/*
 * Gson reads the records array into a list of ReplierCategoryEntity; getRecords returns it as
 * parsed, or null when the JSON has no records key.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** The categories of the replier ranking. */
public class ReplierCategoryListEntity extends BaseEntity {
    @SerializedName("records")
    private List<ReplierCategoryEntity> records;

    public List<ReplierCategoryEntity> getRecords() {
        return records;
    }
}
