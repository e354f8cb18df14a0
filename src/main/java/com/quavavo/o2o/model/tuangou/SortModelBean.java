/*
 * City list entry mapped to the city table. LastCityUtil compares and stores its areaname, and
 * serializes the whole bean to JSON for the recent-city slots.
 */
package com.quavavo.o2o.model.tuangou;

import info.breezes.orm.annotation.Column;
import info.breezes.orm.annotation.Table;

/***
 * 城市列表项目实体
 *
 */
@Table(name = "city")
public class SortModelBean {

    @Column(autoincrement = true, primaryKey = true)
    public int id;
    @Column
    public String areaname;
    public String sortLetters;    //显示数据拼音的首字母
    @Column
    public String tag;            //城市标识

    public String name;

    public int hot_city;

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHot_city() {
        return hot_city;
    }

    public void setHot_city(int hot_city) {
        this.hot_city = hot_city;
    }

}
