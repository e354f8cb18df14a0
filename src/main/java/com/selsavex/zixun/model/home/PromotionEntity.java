package com.selsavex.zixun.model.home;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/**
 * The running promotion: its page and the server time it was checked at.
 */
public class PromotionEntity extends BaseEntity {

    @SerializedName("current_time")
    private String currentTime;
    @SerializedName("promotion_url")
    private String promotionUrl;

    public String getCurrentTime() {
        return currentTime;
    }

    public String getPromotionUrl() {
        return promotionUrl;
    }
}
