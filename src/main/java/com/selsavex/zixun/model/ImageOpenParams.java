package com.selsavex.zixun.model;

import com.google.gson.annotations.SerializedName;

/** What the image picker opens with (passed as JSON): how many pictures may be picked. */
public class ImageOpenParams {
    @SerializedName("max_count")
    private int maxCount;

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
