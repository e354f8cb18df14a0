package com.selsavex.zixun;

import com.selsavex.zixun.model.city.CityInfo;

/** Posted when the location resolved a city: pages that depend on the city reload. */
public class ActionEvent3 {
    private final CityInfo city;

    public ActionEvent3(CityInfo city) {
        this.city = city;
    }

    public CityInfo getCity() {
        return city;
    }

    public Object getData() {
        return city;
    }
}
