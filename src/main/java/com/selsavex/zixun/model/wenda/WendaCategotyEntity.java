/*
 * Gson fills a category's name, icon URL and label list from the JSON.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** A Q&A category with its labels. */
public class WendaCategotyEntity {
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("icon_url")
    private String iconUrl;
    /**
     * labelList is typed ArrayList rather than List, so Gson creates an ArrayList, and
     * getLabelList hands back that same mutable list.
     */
    @SerializedName("label_list")
    private ArrayList<WendaLabelEntity> labelList;

    public String getCategoryName() {
        return categoryName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public ArrayList<WendaLabelEntity> getLabelList() {
        return labelList;
    }
}
