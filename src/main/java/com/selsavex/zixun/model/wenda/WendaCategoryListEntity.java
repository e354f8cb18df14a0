/*
 * Gson reads the records array into a list of WendaCategotyEntity; getRecords returns it, or null
 * when records is absent.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** The Q&A categories. */
public class WendaCategoryListEntity extends BaseEntity {
    @SerializedName("records")
    private List<WendaCategotyEntity> records;

    public List<WendaCategotyEntity> getRecords() {
        return records;
    }
}
