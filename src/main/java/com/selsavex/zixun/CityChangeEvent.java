package com.selsavex.zixun;

import com.selsavex.zixun.model.city.CityInfo;

/** Posted when the current city changed. */
public class CityChangeEvent {
    private final CityInfo cityInfo;

    public CityChangeEvent(CityInfo cityInfo) {
        this.cityInfo = cityInfo;
    }

    public CityInfo getCityInfo() {
        return cityInfo;
    }
}
