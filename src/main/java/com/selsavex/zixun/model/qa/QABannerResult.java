/*
 * Response with the Q&A banner list under "records".
 */
package com.selsavex.zixun.model.qa;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.home.BannerAdEntity;
import java.util.List;

/** The Q&A banners. */
public class QABannerResult extends BaseEntity {
    /**
     * Reuses BannerAdEntity.BannerBean, so banners here parse with that type's own field mapping.
     */
    @SerializedName("records")
    private List<BannerAdEntity.BannerBean> records;

    public List<BannerAdEntity.BannerBean> getRecords() {
        return records;
    }
}
