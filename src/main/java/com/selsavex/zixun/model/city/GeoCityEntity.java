package com.selsavex.zixun.model.city;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/**
 * The city at a location: its name and alias (pinyin), and the site area it belongs to.
 */
public class GeoCityEntity extends BaseEntity {

    private String city;
    private String alias;
    @SerializedName("area_cn")
    private String areaCn;
    @SerializedName("area_py")
    private String areaPy;

    public String getCity() {
        return city;
    }

    public String getAlias() {
        return alias;
    }

    public String getAreaCn() {
        return areaCn;
    }

    public String getAreaPy() {
        return areaPy;
    }
}
