/*
 * Holds one page of forum notes parsed by Gson, together with the server's total_records count,
 * which is kept apart from the size of records and stays 0 when the key is missing.
 */
package com.selsavex.zixun.model.home;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

import java.util.List;

/**
 * The forum notes of the home feed (index/note), with how many there are.
 */
public class NoteListEntity extends BaseEntity {

    @SerializedName("records")
    private List<NoteBean> records;

    @SerializedName("total_records")
    private int totalRecords;

    public List<NoteBean> getRecords() {
        return records;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public static class NoteBean {

        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;

        @SerializedName("description")
        private String description;

        /**
         * Kept as a String, not a number, so it is shown as sent and must be parsed before any
         * arithmetic.
         */
        @SerializedName("comment_count")
        private String commentCount;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCommentCount() {
            return commentCount;
        }
    }
}
