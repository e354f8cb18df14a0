package com.selsavex.zixun.model.meitu;

import com.google.gson.annotations.SerializedName;

/** A diary page template: its colours and header background. */
public class TemplateBean {
    @SerializedName("id")
    private int id;
    @SerializedName("bg_color")
    private int bgColor;
    @SerializedName("bg_resid")
    private int bgResid;
    @SerializedName("text_color")
    private int textColor;

    public int getId() {
        return id;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBgResid() {
        return bgResid;
    }

    public int getTextColor() {
        return textColor;
    }
}
