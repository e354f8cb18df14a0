package com.quavavo.o2o.model;

import info.breezes.orm.annotation.Column;
import info.breezes.orm.annotation.Table;

/**
 * A city of the city list (qijiacore.db): its name, tag (areaflag), pinyin and the letter group it
 * is listed under. A header row of the list carries only its group name.
 */
@Table(version = 1)
public class CityInfo {

    @Column(autoincrement = true, primaryKey = true)
    public long id;

    @Column
    private String name;

    @Column
    private String areaname;

    @Column
    private String tag;

    @Column
    private String pinyin;

    @Column
    private String groupName;

    private boolean header;

    public CityInfo() {
    }

    public CityInfo(boolean header, String groupName) {
        this.header = header;
        this.groupName = groupName;
    }

    public boolean isHeader() {
        return header;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
