package com.selsavex.zixun.model.city;

import info.breezes.orm.annotation.Column;
import info.breezes.orm.annotation.Table;

/**
 * A city the user chose, with when, for the "recently used" row of the city list.
 */
@Table(version = 1)
public class LastUsedCityInfo extends CityInfo {

    @Column
    public long timestamp;

    public LastUsedCityInfo() {
    }

    public LastUsedCityInfo(String cityName, String pinyin) {
        this.cityName = cityName;
        this.pinyin = pinyin;
        this.timestamp = System.currentTimeMillis();
    }

    public CityInfo getCityInfo() {
        CityInfo info = new CityInfo();
        info.setCityName(cityName);
        info.setPinyin(pinyin);
        info.setCityPy(cityPy);
        info.setGroupName(groupName);
        return info;
    }
}
