/*
 * Gson fills this answer by reflection: special, share and records take their JSON keys from the
 * field names, and only news_list needs @SerializedName. The nested holders have getters only, so
 * once parsed the data is read, not changed. Any key the answer lacks leaves its field null.
 */
package com.selsavex.zixun.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One special collection: its header, its share card, the specials beside it and its articles.
 */
public class SpecailDetailEntity extends BaseEntity {

    private Special special;
    private Share share;
    /**
     * Other collections as list rows, the same SpecailSimpleEntity type that SpecailListEntity
     * pages hold.
     */
    private List<SpecailSimpleEntity> records;
    @SerializedName("news_list")
    private ArrayList<RelativeItem> newsList;

    public Special getSpecial() {
        return special;
    }

    public Share getShare() {
        return share;
    }

    public List<SpecailSimpleEntity> getRecords() {
        return records;
    }

    public ArrayList<RelativeItem> getNewsList() {
        return newsList;
    }

    public static class Special {
        private String title;
        private String img;
        private String description;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Reads the same four share_ keys as ShareEntity but is a separate type and not Parcelable, so
     * it cannot be put into an Intent as is.
     */
    public static class Share {
        @SerializedName("share_title")
        private String shareTitle;
        @SerializedName("share_desc")
        private String shareDesc;
        @SerializedName("share_link")
        private String shareLink;
        @SerializedName("share_img_url")
        private String shareImgUrl;

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareDesc() {
            return shareDesc;
        }

        public String getShareLink() {
            return shareLink;
        }

        public String getShareImgUrl() {
            return shareImgUrl;
        }
    }

    public static class RelativeItem {
        private String title;
        private String link;
        @SerializedName("cover_img")
        private String coverImg;
        /**
         * An int, so a missing views key reads as 0.
         */
        private int views;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public int getViews() {
            return views;
        }
    }
}
