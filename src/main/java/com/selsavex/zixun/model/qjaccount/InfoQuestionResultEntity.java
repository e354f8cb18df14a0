/*
 * A page of a user's questions: the items under "list" and the total count across pages under
 * "total_records".
 */
package com.selsavex.zixun.model.qjaccount;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A page of a user's questions. */
public class InfoQuestionResultEntity extends BaseEntity {
    @SerializedName("list")
    private List<InfoQuestionEntity> list;
    /**
     * The total across all pages. list.size() gives only this page's count.
     */
    @SerializedName("total_records")
    private int totalRecords;

    public List<InfoQuestionEntity> getList() {
        return list;
    }

    public int getTotalRecords() {
        return totalRecords;
    }
}
