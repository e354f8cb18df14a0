package com.selsavex.zixun.model.hybrid;

import com.google.gson.annotations.SerializedName;

/** The data a web page sends with a post link: the post, the comment to show and whether to offer applying. */
public class PostDataEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("show_apply")
    private int showApply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getShowApply() {
        return showApply;
    }
}
