package com.selsavex.zixun.model;

import com.google.gson.annotations.SerializedName;

/** A comment (or a reply, naming the comment it answers): its author, text, time and counts, and the reader's like. */
public class CommentItemEntity extends BaseEntity {

    @SerializedName("id")
    private String id;
    @SerializedName("content")
    private String content;
    @SerializedName("format_time")
    private String formatTime;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_photo")
    private String userPhoto;
    @SerializedName("user_link")
    private String userLink;
    @SerializedName("comment_user_id")
    private String commentUserId;
    @SerializedName("comment_user_name")
    private String commentUserName;
    @SerializedName("comment_user_link")
    private String commentUserLink;
    @SerializedName("support_count")
    private int supportCount;
    @SerializedName("reply_count")
    private int replyCount;
    @SerializedName("has_supported")
    private boolean hasSupported;
    @SerializedName("has_attention")
    private boolean hasAttention;
    @SerializedName("is_self")
    private boolean isSelf;
    @SerializedName("gold")
    private int gold;
    /** Not sent by the server: 4 marks a made-up row that only titles a comment section. */
    private transient int itemType;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUserLink() {
        return userLink;
    }

    public String getCommentUserId() {
        return commentUserId;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public String getCommentUserLink() {
        return commentUserLink;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public boolean isHasSupported() {
        return hasSupported;
    }

    public void setHasSupported(boolean hasSupported) {
        this.hasSupported = hasSupported;
    }

    public boolean isHasAttention() {
        return hasAttention;
    }

    public void setHasAttention(boolean hasAttention) {
        this.hasAttention = hasAttention;
    }

    /** Coins the server granted for this comment (0: none). */
    public int getGold() {
        return gold;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
