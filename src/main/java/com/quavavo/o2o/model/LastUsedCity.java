package com.quavavo.o2o.model;

import info.breezes.orm.annotation.Column;
import info.breezes.orm.annotation.Table;

/**
 * A city the user chose, with when it was last chosen (qijiacore.db).
 */
@Table(version = 1)
public class LastUsedCity {

    @Column(autoincrement = true, primaryKey = true)
    public long id;

    @Column
    public String cityName;

    @Column
    public int code;

    @Column
    public String tag;

    @Column
    public String pinyin;

    @Column
    public long timestamp;

    public LastUsedCity() {
    }

    public LastUsedCity(String cityName, int code, String tag, String pinyin) {
        this.cityName = cityName;
        this.code = code;
        this.tag = tag;
        this.pinyin = pinyin;
        this.timestamp = System.currentTimeMillis();
    }
}
