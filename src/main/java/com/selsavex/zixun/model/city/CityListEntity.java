/*
 * Gson fills cities from the key of the same name and hotCities from hot_cities; both are CityInfo
 * lists and stay null when missing.
 */
package com.selsavex.zixun.model.city;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/**
 * All cities and the hot ones.
 */
public class CityListEntity extends BaseEntity {

    private List<CityInfo> cities;
    @SerializedName("hot_cities")
    private List<CityInfo> hotCities;

    public List<CityInfo> getCities() {
        return cities;
    }

    public List<CityInfo> getHotCities() {
        return hotCities;
    }
}
