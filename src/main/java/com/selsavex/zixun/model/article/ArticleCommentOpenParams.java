/*
 * Built through the setters and turned into JSON for the comments page, which reads it back; the
 * count field keeps its JSON name comment_count as its Java name.
 */
package com.selsavex.zixun.model.article;

import com.google.gson.annotations.SerializedName;

/** What the article comments page opens with (passed as JSON). */
public class ArticleCommentOpenParams {
    @SerializedName("id")
    private String id;
    @SerializedName("comment_count")
    private int comment_count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }
}
