/*
 * Answer wrapping the diary body under the diary key; getDiary returns null when that key is
 * missing.
 */
package com.selsavex.zixun.model.diary;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** The answer to a diary's detail. */
public class DiaryDetailResultEntity extends BaseEntity {

    @SerializedName("diary")
    private DiaryDetailBean diary;

    public DiaryDetailBean getDiary() {
        return diary;
    }
}
