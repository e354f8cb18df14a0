/*
 * Holds one parsed diary-feed response: Gson fills the records list from the JSON "records" array,
 * one DiaryBean per entry, and callers read every value back through getters, since no setters
 * exist.
 */
package com.selsavex.zixun.model.home;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

import java.util.List;

/**
 * The owners' decoration diaries of the home feed (index/diary).
 */
public class DiaryListEntity extends BaseEntity {

    /**
     * Null, not empty, when the response has no "records" key or sends it as null, so callers
     * check it before iterating.
     */
    @SerializedName("records")
    private List<DiaryBean> records;

    public List<DiaryBean> getRecords() {
        return records;
    }

    /**
     * Every field is a String, so area and budget arrive as text exactly as sent and are not
     * parsed into numbers here.
     */
    public static class DiaryBean {

        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;

        @SerializedName("cover_url")
        private String coverUrl;

        @SerializedName("city")
        private String city;

        @SerializedName("style")
        private String style;

        @SerializedName("house_type")
        private String houseType;

        @SerializedName("area")
        private String area;

        @SerializedName("budget")
        private String budget;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getCity() {
            return city;
        }

        public String getStyle() {
            return style;
        }

        public String getHouseType() {
            return houseType;
        }

        public String getArea() {
            return area;
        }

        public String getBudget() {
            return budget;
        }
    }
}
