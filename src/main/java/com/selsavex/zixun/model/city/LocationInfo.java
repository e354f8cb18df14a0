/*
 * Describes a place, either filled by Gson from JSON or built with the three-string constructor,
 * and passed between screens as a Parcelable. isEqual matches places by city and street only, so
 * two entries with different address text still count as the same place. selected is the only
 * field with a setter.
 */
package com.selsavex.zixun.model.city;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.google.gson.annotations.SerializedName;

/** A place a post or diary names: address, city and street, and whether the picker marks it. */
public class LocationInfo implements Parcelable {
    @SerializedName("address")
    private String address;
    @SerializedName("city")
    private String city;
    @SerializedName("street")
    private String street;
    @SerializedName("selected")
    private boolean selected;

    public LocationInfo() {
    }

    /**
     * Reads address, city, street, then selected in the order writeToParcel writes them; selected
     * travels as one byte, and any non-zero byte reads as true.
     */
    protected LocationInfo(Parcel in) {
        address = in.readString();
        city = in.readString();
        street = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(street);
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel in) {
            return new LocationInfo(in);
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * Leaves selected false until setSelected is called.
     */
    public LocationInfo(String address, String city, String street) {
        this.address = address;
        this.city = city;
        this.street = street;
    }

    /** The same place: the same city and street. */
    public boolean isEqual(LocationInfo other) {
        // TextUtils.equals counts two nulls as equal, so two places with null city and null street
        // match; a null other gives false.
        return other != null && TextUtils.equals(city, other.city) && TextUtils.equals(street, other.street);
    }
}
