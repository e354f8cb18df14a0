/*
 * Wraps one page of the recommended feed: Gson fills records with InformationEntity items, which a
 * multi-type adapter can lay out by their image style.
 */
package com.selsavex.zixun.model.home;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

import java.util.List;

public class HomeRecommendEntity extends BaseEntity {
    @SerializedName("records")
    private List<InformationEntity> records;

    public List<InformationEntity> getRecords() {
        return records;
    }
}
