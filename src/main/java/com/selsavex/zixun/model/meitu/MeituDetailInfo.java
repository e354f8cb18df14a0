/*
 * Models a picture album detail parsed by Gson: album text, thumbnail, label string, count and
 * collected flag, plus imgList of MeituPicBean pictures. The album fields are read-only, while
 * each picture's url, index, index format and native flag can be changed after parsing.
 */
package com.selsavex.zixun.model.meitu;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A picture album's detail, with its pictures. */
public class MeituDetailInfo extends BaseEntity {
    /** A picture of an album; a native one stands for a page of the app instead of a picture. */
    public static class MeituPicBean {
        @SerializedName("id")
        private String id;
        @SerializedName("url")
        private String url;
        @SerializedName("alt")
        private String alt;
        /**
         * index and index_format are independent fields; setIndex does not update indexFormat, so
         * a caller changing one changes the other itself.
         */
        @SerializedName("index")
        private int index;
        @SerializedName("index_format")
        private String indexFormat;
        /**
         * native is a Java keyword, so the "native" key lands in nativePage, which is read through
         * isNative and changed through setNative.
         */
        @SerializedName("native")
        private boolean nativePage;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAlt() {
            return alt;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getIndexFormat() {
            return indexFormat;
        }

        public void setIndexFormat(String indexFormat) {
            this.indexFormat = indexFormat;
        }


        public boolean isNative() {
            return nativePage;
        }

        public void setNative(boolean nativePage) {
            this.nativePage = nativePage;
        }
    }

    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("url")
    private String url;
    @SerializedName("thumb")
    private String thumb;
    /**
     * Field and getter keep the snake_case name label_str; the annotation makes the JSON key
     * explicit.
     */
    @SerializedName("label_str")
    private String label_str;
    /**
     * Parsed from its own key, not counted from imgList, so nothing here keeps the two equal.
     */
    @SerializedName("img_num")
    private int imgNum;
    @SerializedName("img_list")
    private List<MeituPicBean> imgList;
    @SerializedName("has_collected")
    private boolean hasCollected;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }

    public String getLabel_str() {
        return label_str;
    }

    public int getImgNum() {
        return imgNum;
    }

    public List<MeituPicBean> getImgList() {
        return imgList;
    }

    public boolean isHasCollected() {
        return hasCollected;
    }
}
