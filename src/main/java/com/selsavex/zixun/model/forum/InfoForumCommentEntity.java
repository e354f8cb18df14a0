/*
 * Gson model of one comment in the user's list. Its own id, content, time and images sit beside
 * comment_* keys for another comment and its author, and entity_* keys for the post.
 */
package com.selsavex.zixun.model.forum;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.ImageEntity;
import java.util.List;

/** A comment of the user's, with the post it is on. */
public class InfoForumCommentEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("content")
    private String content;
    /**
     * The comment_* fields describe a second comment separate from this one; they read null or 0
     * when absent.
     */
    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("comment_content")
    private String commentContent;
    @SerializedName("comment_status")
    private int commentStatus;
    @SerializedName("comment_user_id")
    private String commentUserId;
    @SerializedName("comment_user_name")
    private String commentUserName;
    /**
     * The entity_* fields give the post's id, text and cover, so a row can show the post beside
     * the comment.
     */
    @SerializedName("entity_id")
    private String entityId;
    @SerializedName("entity_content")
    private String entityContent;
    @SerializedName("entity_cover_url")
    private String entityCoverUrl;
    @SerializedName("format_time")
    private String formatTime;
    /**
     * Images as ImageEntity items; null when image_list is absent.
     */
    @SerializedName("image_list")
    private List<ImageEntity> imageList;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    public String getCommentUserId() {
        return commentUserId;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getEntityContent() {
        return entityContent;
    }

    public String getEntityCoverUrl() {
        return entityCoverUrl;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public List<ImageEntity> getImageList() {
        return imageList;
    }
}
