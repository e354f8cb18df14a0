/*
 * Maps one page of a picture list as Gson parses it: the records array becomes MeituBean objects,
 * each filled from the JSON key named in its SerializedName, and total_records is read from its
 * own key rather than counted from records. MeituBean is also the picture type inside
 * PictureCaseInfoEntity and RecommendEntity, so changes to its fields affect all three responses.
 * Only check can change after parsing, through setCheck; every other field is read-only once Gson
 * fills it.
 */
package com.selsavex.zixun.model.meitu;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A page of pictures and albums. */
public class MeituListEntity extends BaseEntity {
    /** A picture or album: its pictures, its case and designer, its page and whether the picker checks it. */
    public static class MeituBean {
        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("thumb")
        private String thumb;
        @SerializedName("url")
        private String url;
        @SerializedName("page_url")
        private String pageUrl;
        /**
         * The count comes as given under img_num and is not derived from any list here; an absent
         * key leaves it 0.
         */
        @SerializedName("img_num")
        private int imgNum;
        @SerializedName("img_info")
        private String imgInfo;
        @SerializedName("label_str")
        private String label_str;
        @SerializedName("case_id")
        private String caseId;
        @SerializedName("design_name")
        private String designName;
        @SerializedName("designer_name")
        private String designerName;
        @SerializedName("area")
        private String area;
        @SerializedName("genre")
        private String genre;
        @SerializedName("layout")
        private String layout;
        /**
         * The only field with a setter, so it holds selection state that code can flip after
         * parsing; it starts false when the JSON has no check key.
         */
        @SerializedName("check")
        private boolean check;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getThumb() {
            return thumb;
        }

        public String getUrl() {
            return url;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        public int getImgNum() {
            return imgNum;
        }

        public String getImgInfo() {
            return imgInfo;
        }

        public String getLabel_str() {
            return label_str;
        }

        public String getCaseId() {
            return caseId;
        }

        public String getDesignName() {
            return designName;
        }

        public String getDesignerName() {
            return designerName;
        }

        public String getArea() {
            return area;
        }

        public String getGenre() {
            return genre;
        }

        public String getLayout() {
            return layout;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }

    /**
     * Gson leaves this null, not empty, when the response has no records key, so callers should
     * null-check it before iterating.
     */
    @SerializedName("records")
    private List<MeituBean> records;
    /**
     * Taken from its own key, so it need not equal records.size() for any one page; an absent key
     * leaves it 0.
     */
    @SerializedName("total_records")
    private int totalRecords;

    public List<MeituBean> getRecords() {
        return records;
    }

    public int getTotalRecords() {
        return totalRecords;
    }
}
