/*
 * Home feed design case answer: records holds DesignCaseBean items, each read by Gson from its own
 * key, with strings null when absent. The nested bean is static, so it can be created without an
 * outer instance.
 */
package com.selsavex.zixun.model.home;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

import java.util.List;

/**
 * The design cases of the home feed (index/case).
 */
public class DesignCaseListEntity extends BaseEntity {

    /**
     * Null when records is absent, so callers must check before iterating.
     */
    @SerializedName("records")
    private List<DesignCaseBean> records;

    public List<DesignCaseBean> getRecords() {
        return records;
    }

    public static class DesignCaseBean {

        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;

        @SerializedName("cover_url")
        private String coverUrl;

        /**
         * Area, house type, budget and style are server strings, kept exactly as the server sends
         * them.
         */
        @SerializedName("area")
        private String area;

        @SerializedName("house_type")
        private String houseType;

        @SerializedName("budget")
        private String budget;

        @SerializedName("style")
        private String style;

        @SerializedName("avatar")
        private String avatar;

        @SerializedName("nick_name")
        private String nickName;

        /**
         * The shop name sits beside the owner's nickname and avatar.
         */
        @SerializedName("shop_name")
        private String shopName;

        /**
         * An int from flag_3d, 0 when the key is absent; its values are passed through unchanged.
         */
        @SerializedName("flag_3d")
        private int flag3d;

        /**
         * A link string; the bean has no setters, so it holds only what the server sent.
         */
        @SerializedName("link")
        private String link;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getArea() {
            return area;
        }

        public String getHouseType() {
            return houseType;
        }

        public String getBudget() {
            return budget;
        }

        public String getStyle() {
            return style;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public String getShopName() {
            return shopName;
        }

        public int getFlag3d() {
            return flag3d;
        }

        public String getLink() {
            return link;
        }
    }
}
