package com.selsavex.zixun.model.city;

import info.breezes.orm.annotation.Column;
import info.breezes.orm.annotation.Table;

/**
 * A city the user picked, kept in the database with the time it was last picked (the city history).
 */
@Table(name = "last_used_city")
public class LastUsedCityInfo {

    @Column(primaryKey = true, autoincrement = true)
    public long id;
    @Column
    public String cityName;
    @Column
    public String pinyin;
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
        return info;
    }
}
