/*
 * One filter category parsed by Gson: id and name are read by field name, and label_list fills its
 * LabelBean entries.
 */
package com.selsavex.zixun.model.meitu;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A filter category and its labels. */
public class LabelCategoryBean {

    private String id;
    private String name;
    @SerializedName("label_list")
    private List<LabelBean> labelList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<LabelBean> getLabelList() {
        return labelList;
    }
}
