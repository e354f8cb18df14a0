/*
 * Answer holding the banners under banner1 at the top level; the list is null if that key is
 * absent.
 */
package com.selsavex.zixun.model.community;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** The banners of the post pages. */
public class NoteBannerResultEntity extends BaseEntity {
    @SerializedName("banner1")
    private List<NoteBannerEntity> banner1;

    public List<NoteBannerEntity> getBanner1() {
        return banner1;
    }
}
