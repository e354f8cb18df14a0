package com.selsavex.zixun.model.city;

import com.google.gson.annotations.SerializedName;

import info.breezes.orm.annotation.Column;

/**
 * A city: its name, pinyin (also the short cityPy) and the letter group lists show it under.
 */
public class CityInfo {

    @Column
    @SerializedName("city_name")
    public String cityName;
    @Column
    public String pinyin;
    @Column
    @SerializedName("city_py")
    public String cityPy;
    @Column
    @SerializedName("group_name")
    public String groupName;
    /** The list's first row, which carries the located, recent and hot cities instead of a city. */
    private transient boolean header;

    public CityInfo() {
    }

    public CityInfo(boolean header, String groupName) {
        this.header = header;
        this.groupName = groupName;
    }

    public boolean isHeader() {
        return header;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getCityPy() {
        return cityPy;
    }

    public void setCityPy(String cityPy) {
        this.cityPy = cityPy;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
