/*
 * Parses a recommended album, reusing MeituListEntity.MeituBean for its pictures under records;
 * supported is the only field with a setter, so it can be changed locally after parsing.
 */
package com.selsavex.zixun.model.meitu;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A recommended album: its pictures and whether the reader liked it. */
public class RecommendEntity extends BaseEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("records")
    private List<MeituListEntity.MeituBean> records;
    @SerializedName("supported")
    private boolean supported;

    public String getId() {
        return id;
    }

    public List<MeituListEntity.MeituBean> getRecords() {
        return records;
    }

    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }
}
