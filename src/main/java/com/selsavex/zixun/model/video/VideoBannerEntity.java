/*
 * One entry of VideoBannerResult's records, holding a title, an image URL and an address string,
 * all filled by Gson and read through getters.
 */
package com.selsavex.zixun.model.video;

import com.google.gson.annotations.SerializedName;

/** A banner of the video list. */
public class VideoBannerEntity {
    @SerializedName("title")
    private String title;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("address")
    private String address;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAddress() {
        return address;
    }
}
