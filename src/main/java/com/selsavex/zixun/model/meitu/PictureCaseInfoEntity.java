/*
 * Holds one case's detail as Gson parses it: the designer object nests under the designer key, and
 * pic_list reuses MeituListEntity.MeituBean, so each picture carries the same fields and check
 * flag as on the list pages.
 */
package com.selsavex.zixun.model.meitu;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A design case: its title, cover, designer and pictures. */
public class PictureCaseInfoEntity extends BaseEntity {
    /** The designer of a case, read as plain fields. */
    public static class Designer {
        @SerializedName("photo")
        public String photo;
        @SerializedName("account_name")
        public String accountName;
        @SerializedName("concept")
        public String concept;
        /**
         * Kept as the raw int from the JSON; nothing here turns it into a boolean, and an absent
         * key leaves it 0.
         */
        @SerializedName("is_golden_designer")
        public int isGoldenDesigner;
    }

    @SerializedName("title")
    private String title;
    @SerializedName("img_url")
    private String imgUrl;
    @SerializedName("designer")
    private Designer designer;
    @SerializedName("pic_list")
    private List<MeituListEntity.MeituBean> picList;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Designer getDesigner() {
        return designer;
    }

    public List<MeituListEntity.MeituBean> getPicList() {
        return picList;
    }
}
