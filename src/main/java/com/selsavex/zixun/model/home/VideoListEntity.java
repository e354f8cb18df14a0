/*
 * Holds one page of videos parsed by Gson: records carries one VideoBean per JSON entry, and
 * callers reach every value through getters, since nothing can be set after parsing.
 */
package com.selsavex.zixun.model.home;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

import java.util.List;

/**
 * The videos of the home feed (index/video).
 */
public class VideoListEntity extends BaseEntity {

    @SerializedName("records")
    private List<VideoBean> records;

    public List<VideoBean> getRecords() {
        return records;
    }

    public static class VideoBean {

        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;

        @SerializedName("cover_image")
        private String coverImage;

        /**
         * time and view_count are both kept as Strings, so they reach callers as sent, with no
         * formatting or parsing done in this class.
         */
        @SerializedName("time")
        private String time;

        @SerializedName("view_count")
        private String viewCount;

        @SerializedName("source")
        private String source;

        /**
         * Parsed from its own key, so it may be null even when source is present.
         */
        @SerializedName("source_photo_url")
        private String sourcePhotoUrl;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public String getTime() {
            return time;
        }

        public String getViewCount() {
            return viewCount;
        }

        public String getSource() {
            return source;
        }

        public String getSourcePhotoUrl() {
            return sourcePhotoUrl;
        }
    }
}
