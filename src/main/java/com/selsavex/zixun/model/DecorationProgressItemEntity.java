package com.selsavex.zixun.model;

import com.google.gson.annotations.SerializedName;

/** A decoration stage of the progress page, and whether it is the user's. */
public class DecorationProgressItemEntity {
    @SerializedName("name")
    private String name;
    @SerializedName("is_selected")
    private boolean isSelected;

    public String getName() {
        return name;
    }


    public boolean isIsSelected() {
        return isSelected;
    }
}
