/*
 * Parses a reply whose records key holds the VideoBannerEntity banners; a missing key leaves the
 * list null.
 */
package com.selsavex.zixun.model.video;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** The video list's banners. */
public class VideoBannerResult extends BaseEntity {
    @SerializedName("records")
    private List<VideoBannerEntity> records;

    public List<VideoBannerEntity> getRecords() {
        return records;
    }
}
