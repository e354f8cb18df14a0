/*
 * Plain Gson model with three read-only fields; it doesn't extend BaseEntity, and missing keys
 * leave id and commentCount at 0 and title null.
 */
package com.selsavex.zixun.model.note;

import com.google.gson.annotations.SerializedName;

/** A post shown on the guides list. */
public class NoteEntity {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("comment_count")
    private int commentCount;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
