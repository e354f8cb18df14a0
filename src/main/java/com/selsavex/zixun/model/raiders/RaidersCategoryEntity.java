package com.selsavex.zixun.model.raiders;

import com.google.gson.annotations.SerializedName;

/** A category tab of a decoration stage's guides. */
public class RaidersCategoryEntity {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
