package com.selsavex.zixun;

import com.selsavex.zixun.model.city.CityListEntity;

/**
 * The city list (its answer also names the hot cities).
 */
public class CityListModel extends RemoteCallbacks {

    private static final CityListModel INSTANCE = new CityListModel();

    public static CityListModel getInstance() {
        return INSTANCE;
    }

    public ApiObservable<CityListEntity> fetchCities() {
        return getApi().getAllCityAreas();
    }

    public ApiObservable<CityListEntity> fetchHotCities() {
        return getApi().getAllCityAreas();
    }
}
