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
    private String name;
    private String title;
    private int smallResid;

    public TemplateBean() {
    }

    /** The templates DiaryDetailActivity builds in: key, shown name, header art and its thumbnail, colours. */
    public TemplateBean(int id, String name, String title, int bgResid, int smallResid, int bgColor, int textColor) {
        this.id = id;
        this.name = name;
        this.title = title;
        this.bgResid = bgResid;
        this.smallResid = smallResid;
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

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
