/*
 * A page of a user's answers: the items in "list" and the overall count in "total_records".
 */
package com.selsavex.zixun.model.qjaccount;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A page of a user's answers. */
public class InfoAnswerResultEntity extends BaseEntity {
    @SerializedName("list")
    private List<InfoAnswerEntity> list;
    /**
     * The count across all pages, not the size of list. Compare it with the items loaded so far to
     * decide if more pages remain.
     */
    @SerializedName("total_records")
    private int totalRecords;

    public List<InfoAnswerEntity> getList() {
        return list;
    }

    public int getTotalRecords() {
        return totalRecords;
    }
}
