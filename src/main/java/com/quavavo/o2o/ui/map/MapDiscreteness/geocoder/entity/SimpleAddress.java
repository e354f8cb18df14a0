/*
 * Holds one place's text address parts and coordinates. The location and geocode services fill it
 * through chained setters, and it can be passed between Android components as a Parcelable or
 * through Java serialization. Each setter returns the same object so the calls chain in one
 * expression. writeToParcel and the Parcel constructor must handle the ten fields in the same
 * order, and CREATOR rebuilds instances through that constructor.
 */
package com.quavavo.o2o.ui.map.MapDiscreteness.geocoder.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 简单地址
 *
 */

public class SimpleAddress implements Parcelable, Serializable {
    private String address;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String street;
    private String streetNum;
    private String adCode;

    // latitude
    private double latitude;
    /**
     * Coordinates stay 0 when never set, as with addresses built from reverse geocoding.
     */
    private double longitude;

    public double getLatiture() {
        return latitude;
    }

    public SimpleAddress setLatiture(double latiture) {
        this.latitude = latiture;
        return this;
    }

    public double getLongiture() {
        return longitude;
    }

    public SimpleAddress setLongiture(double longiture) {
        this.longitude = longiture;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public SimpleAddress setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getProvince() {
        return province;
    }

    public SimpleAddress setProvince(String province) {
        this.province = province;
        return this;
    }

    public String getCity() {
        return city;
    }

    public SimpleAddress setCity(String city) {
        this.city = city;
        return this;
    }

    public String getCityCode() {
        return cityCode;
    }

    public SimpleAddress setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public String getDistrict() {
        return district;
    }

    public SimpleAddress setDistrict(String district) {
        this.district = district;
        return this;
    }

    public String getStreet() {
        return street;
    }

    public SimpleAddress setStreet(String street) {
        this.street = street;
        return this;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public SimpleAddress setStreetNum(String streetNum) {
        this.streetNum = streetNum;
        return this;
    }

    public String getAdCode() {
        return adCode;
    }

    public SimpleAddress setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }

    /**
     * Leaves every string null and both coordinates 0 until the setters fill them.
     */
    public SimpleAddress() {}

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings are written first in field order, then the two doubles; the Parcel constructor reads
     * them back in exactly this order, so adding or reordering a field means changing both
     * methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.cityCode);
        dest.writeString(this.district);
        dest.writeString(this.street);
        dest.writeString(this.streetNum);
        dest.writeString(this.adCode);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    /**
     * Protected, so only CREATOR, subclasses and this package use it; a null string written above
     * reads back as null.
     */
    protected SimpleAddress(Parcel in) {
        this.address = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.cityCode = in.readString();
        this.district = in.readString();
        this.street = in.readString();
        this.streetNum = in.readString();
        this.adCode = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    /**
     * Android's Parcelable machinery uses this static CREATOR field to rebuild single objects and
     * arrays from a Parcel.
     */
    public static final Creator<SimpleAddress> CREATOR = new Creator<SimpleAddress>() {
        @Override
        public SimpleAddress createFromParcel(Parcel source) {
            return new SimpleAddress(source);
        }

        @Override
        public SimpleAddress[] newArray(int size) {
            return new SimpleAddress[size];
        }
    };
}
