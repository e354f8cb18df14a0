package com.selsavex.zixun.model.hybrid;

import com.google.gson.annotations.SerializedName;

/** The data a web page sends with a user link: the user's id. */
public class DataEntity {
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
