/*
 * Gson model of one collected post, with each field read from the key in its annotation. Ints read
 * 0 and the boolean reads false when their keys are missing.
 */
package com.selsavex.zixun.model.forum;

import com.google.gson.annotations.SerializedName;

/** A collected post as the user's collect list shows it. */
public class InfoForumCollectEntity {
    /**
     * An int id, unlike the string ids of the other forum models.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("display_type")
    private int displayType;
    @SerializedName("comment_count")
    private int commentCount;
    @SerializedName("support_count")
    private int supportCount;
    @SerializedName("format_time")
    private String formatTime;
    /**
     * An int flag next to the boolean has_vote, so the two are read differently and this one must
     * be compared as a number.
     */
    @SerializedName("is_recommend")
    private int isRecommend;
    @SerializedName("has_vote")
    private boolean hasVote;
    @SerializedName("status")
    private int status;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getDisplayType() {
        return displayType;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public boolean isHasVote() {
        return hasVote;
    }

    public int getStatus() {
        return status;
    }
}
