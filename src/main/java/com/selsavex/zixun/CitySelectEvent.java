package com.selsavex.zixun;

import com.selsavex.zixun.model.city.CityInfo;

/** Posted by the city list when a form asked for a city and the user picked one. */
public class CitySelectEvent {
    private final CityInfo city;

    public CitySelectEvent(CityInfo city) {
        this.city = city;
    }

    public CityInfo getCity() {
        return city;
    }
}
