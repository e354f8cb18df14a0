package com.selsavex.zixun;

import com.selsavex.zixun.model.city.CityInfo;

/** Posted when the location resolved a city and made it current: pages that depend on the city reload. */
public class ActionEvent3 extends CityChangeEvent {
    private final CityInfo city;

    public ActionEvent3(CityInfo city) {
        super(city);
        this.city = city;
    }

    public CityInfo getCity() {
        return city;
    }

    public Object getData() {
        return city;
    }
}
