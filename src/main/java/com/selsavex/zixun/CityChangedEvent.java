package com.selsavex.zixun;

import com.selsavex.zixun.model.city.CityInfo;

/** Posted by the city list when the user made a city the current one. */
public class CityChangedEvent extends CityChangeEvent {
    private final CityInfo city;

    public CityChangedEvent(CityInfo city) {
        super(city);
        this.city = city;
    }

    public CityInfo getCity() {
        return city;
    }
}
