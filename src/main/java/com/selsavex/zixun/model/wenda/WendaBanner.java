/*
 * Gson fills a home banner's title, description, image URL, target page and joined-user count, and
 * the getters return them unchanged; a missing join_user_count reads 0.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;

/** A banner of the Q&A home. */
public class WendaBanner {
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * targetPage is a raw string; this class neither resolves nor checks it.
     */
    @SerializedName("target_page")
    private String targetPage;
    @SerializedName("join_user_count")
    private int joinUserCount;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTargetPage() {
        return targetPage;
    }

    public int getJoinUserCount() {
        return joinUserCount;
    }
}
