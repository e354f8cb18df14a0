/*
 * Gson fills every field from the snake_case key named in @SerializedName. Most fields only have
 * getters; the comment and support counts and the collected, subscribed and supported flags also
 * have setters, so a caller can change them on the parsed object. Such changes stay local to this
 * object; this class sends nothing anywhere.
 */
package com.selsavex.zixun.model.article;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

import java.util.List;

/** An article or video: its text, author, counts, share link and the reader's collect/follow/like state. */
public class ArticleDetailInfo extends BaseEntity {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("share_link")
    private String shareLink;
    @SerializedName("share_image")
    private String shareImage;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_photo_url")
    private String userPhotoUrl;
    /**
     * Null when the answer has no video_url key.
     */
    @SerializedName("video_url")
    private String videoUrl;
    /**
     * The three counts are ints and read 0 when their keys are missing.
     */
    @SerializedName("comment_count")
    private int commentCount;
    @SerializedName("support_count")
    private int supportCount;
    @SerializedName("view_count")
    private int viewCount;
    /**
     * Null, not an empty list, when tag_list is absent.
     */
    @SerializedName("tag_list")
    private List<String> tagList;
    @SerializedName("has_collected")
    private boolean hasCollected;
    @SerializedName("has_subscribed")
    private boolean hasSubscribed;
    @SerializedName("has_supported")
    private boolean hasSupported;
    /**
     * Kept as the string received; this class parses no date from it.
     */
    @SerializedName("format_input_time")
    private String formatInputTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getSupportCount() {
        return supportCount;
    }

    /**
     * Stores the value as given with no range check; a caller changing hasSupported keeps this
     * count in step itself.
     */
    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public List<String> getTagList() {
        return tagList;
    }

    /**
     * Getters for the flags are named is plus the field name, hence isHasCollected.
     */
    public boolean isHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(boolean hasCollected) {
        this.hasCollected = hasCollected;
    }

    public boolean isHasSubscribed() {
        return hasSubscribed;
    }

    public void setHasSubscribed(boolean hasSubscribed) {
        this.hasSubscribed = hasSubscribed;
    }

    public boolean isHasSupported() {
        return hasSupported;
    }

    public void setHasSupported(boolean hasSupported) {
        this.hasSupported = hasSupported;
    }

    public String getFormatInputTime() {
        return formatInputTime;
    }
}
