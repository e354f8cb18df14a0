/*
 * Answer holding one page of collected posts under records; the list is null when that key is
 * absent.
 */
package com.selsavex.zixun.model.forum;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A page of the user's collected posts. */
public class InfoForumCollectResponseEntity extends BaseEntity {
    @SerializedName("records")
    private List<InfoForumCollectEntity> records;

    public List<InfoForumCollectEntity> getRecords() {
        return records;
    }
}
