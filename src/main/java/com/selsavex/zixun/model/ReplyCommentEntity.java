/*
 * Gson fills the parent comment, the current page of replies and total_records; a missing key
 * leaves the comment or list null and the count 0.
 */
package com.selsavex.zixun.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A comment with a page of its replies (comment/reply/list). */
public class ReplyCommentEntity extends BaseEntity {

    @SerializedName("comment")
    private CommentItemEntity comment;
    @SerializedName("records")
    private List<CommentItemEntity> records;
    @SerializedName("total_records")
    private int totalRecords;

    public CommentItemEntity getComment() {
        return comment;
    }

    public List<CommentItemEntity> getRecords() {
        return records;
    }

    public int getTotalRecords() {
        return totalRecords;
    }
}
