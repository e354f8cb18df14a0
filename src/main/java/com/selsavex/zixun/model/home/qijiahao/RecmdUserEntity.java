/*
 * One page of authors parsed from "records", each a RecmdUserBean; the list is null when the key
 * is missing.
 */
package com.selsavex.zixun.model.home.qijiahao;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A page of authors. */
public class RecmdUserEntity extends BaseEntity {
    @SerializedName("records")
    private List<RecmdUserBean> records;

    public List<RecmdUserBean> getRecords() {
        return records;
    }
}
