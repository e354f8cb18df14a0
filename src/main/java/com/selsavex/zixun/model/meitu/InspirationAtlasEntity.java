/*
 * One page of the user's inspiration albums parsed from "records"; each InspirationPictureBean is
 * Parcelable, so entries can go into a Bundle or Intent.
 */
package com.selsavex.zixun.model.meitu;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A page of the user's inspiration albums. */
public class InspirationAtlasEntity extends BaseEntity {
    @SerializedName("records")
    private List<InspirationPictureBean> records;

    public List<InspirationPictureBean> getRecords() {
        return records;
    }
}
