package com.quavavo.o2o.model.db;

import info.breezes.orm.annotation.Column;
import info.breezes.orm.annotation.Table;

import java.io.Serializable;

/**
 * A delivery address of the user (userAddress/* services; kept in qijiacore.db).
 */
@Table(version = 1)
public class Address implements Serializable {

    @Column(primaryKey = true)
    private long id;

    @Column
    private String user_id;

    @Column
    private String user_name;

    @Column
    private String mobile;

    @Column
    private String address;

    @Column
    private int city_id;

    @Column
    private int cityRegin_id;

    @Column
    private String cityRegion_name;

    @Column
    private int zipcode;

    @Column
    private int is_default;

    /** The save reply's own status ("201": the ten-address limit); not stored. */
    private String statusCode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public int getCityRegin_id() {
        return cityRegin_id;
    }

    public void setCityRegin_id(int cityRegin_id) {
        this.cityRegin_id = cityRegin_id;
    }

    public String getCityRegion_name() {
        return cityRegion_name;
    }

    public void setCityRegion_name(String cityRegion_name) {
        this.cityRegion_name = cityRegion_name;
    }

    public int getZipcode() {
        return zipcode;
    }

    public void setZipcode(int zipcode) {
        this.zipcode = zipcode;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
