/*
 * Holds a recommended author's user id, account name, photo URL, video count and has_attention
 * flag, all filled by Gson with getters only.
 */
package com.selsavex.zixun.model.video;

import com.google.gson.annotations.SerializedName;

/** An author of videos recommended on the video list. */
public class VideoRecommendManEntity {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("account_name")
    private String accountName;
    @SerializedName("photo_url")
    private String photoUrl;
    @SerializedName("video_count")
    private int videoCount;
    /**
     * has_attention is a boolean and reads false when the key is missing.
     */
    @SerializedName("has_attention")
    private boolean hasAttention;

    public String getUserId() {
        return userId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public boolean isHasAttention() {
        return hasAttention;
    }
}
