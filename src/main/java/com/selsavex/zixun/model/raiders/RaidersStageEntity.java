/*
 * One decoration stage read by Gson: its name and the guide categories under it.
 */
package com.selsavex.zixun.model.raiders;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A decoration stage with its guide categories. */
public class RaidersStageEntity {
    @SerializedName("name")
    private String name;
    /**
     * Null if the key is absent. Each category carries its own int id and name.
     */
    @SerializedName("raiders_category_list")
    private List<RaidersCategoryEntity> raidersCategoryList;

    public String getName() {
        return name;
    }

    public List<RaidersCategoryEntity> getRaidersCategoryList() {
        return raidersCategoryList;
    }
}
