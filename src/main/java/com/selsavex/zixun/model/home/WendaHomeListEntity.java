/*
 * Holds one page of questions parsed by Gson, plus the server's total_records count, which is kept
 * separately from the length of records and is 0 when the key is absent.
 */
package com.selsavex.zixun.model.home;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

import java.util.List;

/**
 * The questions of the home feed (index/question), with how many there are.
 */
public class WendaHomeListEntity extends BaseEntity {

    @SerializedName("records")
    private List<WendaBean> records;

    @SerializedName("total_records")
    private int totalRecords;

    public List<WendaBean> getRecords() {
        return records;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public static class WendaBean {

        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;

        /**
         * May be null when the key is missing or empty when the server sends no URLs, so callers
         * check both cases.
         */
        @SerializedName("photo_urls")
        private List<String> photoUrls;

        @SerializedName("reply_count")
        private int replyCount;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getPhotoUrls() {
            return photoUrls;
        }

        public int getReplyCount() {
            return replyCount;
        }
    }
}
