package com.selsavex.zixun.model.city;

import com.google.gson.annotations.SerializedName;

/** What the city picker opens with (passed as JSON): the current city. */
public class CityOpenParams {
    @SerializedName("name")
    private String name;
    @SerializedName("pinyin")
    private String pinyin;

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
