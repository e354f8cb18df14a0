/*
 * Gson model of one banner: its image strings from image_list and a target_page string, each null
 * when absent.
 */
package com.selsavex.zixun.model.community;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A banner of the post pages. */
public class NoteBannerEntity {
    @SerializedName("image_list")
    private List<String> imageList;
    @SerializedName("target_page")
    private String targetPage;

    public List<String> getImageList() {
        return imageList;
    }

    public String getTargetPage() {
        return targetPage;
    }
}
