package com.selsavex.zixun;

import com.selsavex.zixun.model.city.CityListEntity;

/**
 * The cities the service covers. The server gives every city and the hot cities in one answer.
 */
public class CityListModel {

    private static final CityListModel INSTANCE = new CityListModel();

    public static CityListModel getInstance() {
        return INSTANCE;
    }

    public ApiObservable<CityListEntity> fetchCities() {
        return ApiClient.getApiService().getAllCityAreas();
    }

    public ApiObservable<CityListEntity> fetchHotCities() {
        return ApiClient.getApiService().getAllCityAreas();
    }
}
