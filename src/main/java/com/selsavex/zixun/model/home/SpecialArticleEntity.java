/*
 * Holds one article-feed response with two independent lists parsed by Gson: specialList from
 * "special_list", holding image-and-link specials, and records, holding articles. Either list is
 * null when its key is missing, and neither list refers to the other.
 */
package com.selsavex.zixun.model.home;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

import java.util.List;

/**
 * The specials and articles of the home feed (index/article).
 */
public class SpecialArticleEntity extends BaseEntity {

    @SerializedName("special_list")
    private List<SpecialArticleBean> specialList;

    @SerializedName("records")
    private List<ArticleBean> records;

    public List<SpecialArticleBean> getSpecialList() {
        return specialList;
    }

    public List<ArticleBean> getRecords() {
        return records;
    }

    public static class ArticleBean {

        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;

        /**
         * An int type code copied from the JSON as is; nothing in this class maps it to a meaning.
         */
        @SerializedName("modal_type")
        private int modalType;

        @SerializedName("link")
        private String link;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getModalType() {
            return modalType;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * Carries no title, only an id, an image and a link.
     */
    public static class SpecialArticleBean {

        @SerializedName("id")
        private String id;

        @SerializedName("img")
        private String img;

        @SerializedName("link")
        private String link;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }
    }
}
