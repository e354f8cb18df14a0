package com.selsavex.zixun.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

/** An entry of the image picker's grid: the camera button (type 0) or a picture (type 1), and whether it is picked. */
public class ImageBean implements MultiItemEntity {
    @SerializedName("uri")
    private String uri;
    @SerializedName("type")
    private int type;
    @SerializedName("selected")
    private boolean selected;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The grid's row kind (ImagePickActivity.ImageAdapter): the type. */
    @Override
    public int getItemType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
