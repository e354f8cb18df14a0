package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;

/** A label of a Q&A category. */
public class WendaLabelEntity {
    @SerializedName("label_name")
    private String labelName;

    public String getLabelName() {
        return labelName;
    }
}
