/*
 * One page of diaries: the records of this page, plus a total under total_records that is 0 when
 * its key is missing.
 */
package com.selsavex.zixun.model.diary;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A page of diaries. */
public class ZMDiaryListResultEntity extends BaseEntity {

    private List<ZMDiaryListBean> records;
    @SerializedName("total_records")
    private int totalRecords;

    public List<ZMDiaryListBean> getRecords() {
        return records;
    }

    public int getTotalRecords() {
        return totalRecords;
    }
}
